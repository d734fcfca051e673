/*
 * Robolectric tests for the way the overlay lists and counts the notifications that
 * NotificationListener receives. start() boots the app through Phone with overlay permission,
 * creates the listener service and finds the window holding R.id.notif_overlay. post() registers a
 * notification as active on the listener's shadow. A test then calls onListenerConnected,
 * onNotificationPosted or onNotificationRemoved, and idles the main looper before reading the
 * overlay. list(), shownText() and text() read the list rows and the AutoSizedTextView counter,
 * checking that only clearable notifications count, that removals redraw the count, and that
 * excluded packages are filtered out.
 */
package com.callanix.always_on_display_like_s7;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.callanix.always_on_display_like_s7.services.NotificationListener;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import lib.common.ui.AutoSizedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class NotificationTest {
    /**
     * All three are set by start(), so every test calls start() before post(), which reads both
     * application and listener.
     */
    private AodApplication application;
    private NotificationListener listener;
    private View overlay;

    @Test
    public void clearableNotificationsAreListedAndCounted() {
        start();
        // chat is clearable and music carries FLAG_ONGOING_EVENT, so once connected the count
        // reads 1 and only "Hi there" is listed.
        StatusBarNotification chat = post("com.chat", 1, "Hi there", true);
        post("com.music", 2, "Playing", false);
        // Both notifications are already in the shadow's active list, so the listener must load
        // them at connect time; nothing was announced one by one.
        listener.onListenerConnected();
        // Idling runs the main-looper work the listener queued, so the overlay views hold the new
        // state before the assertions read them.
        Phone.idle();
        assertEquals("1", text(R.id.notif_text));
        assertEquals(1, list().getChildCount());
        assertEquals("Hi there", shownText(0));

        StatusBarNotification mail = post("com.mail", 3, "New mail", true);
        // post() has already made mail active, and announcing it raises the count to 2 and appends
        // its row at index 1 after chat.
        listener.onNotificationPosted(mail);
        Phone.idle();
        assertEquals("2", text(R.id.notif_text));
        assertEquals(2, list().getChildCount());
        assertEquals("New mail", shownText(1));

        // Cancelling first takes mail out of the active list before the removal callback runs, as
        // the system orders it.
        listener.cancelNotification(mail.getKey()); // the user swipes it away
        listener.onNotificationRemoved(mail);
        Phone.idle();
        assertEquals("1", text(R.id.notif_text));
        assertEquals(1, list().getChildCount());
        assertEquals("Hi there", shownText(0));

        // The last one goes: the count on the laid-out screen blanks and is drawn again.
        Phone.layOut(overlay);
        View count = overlay.findViewById(R.id.notif_text);
        // Clearing the flag here means the later wasInvalidated check only sees a redraw caused by
        // removing chat; layOut above gives the count view real bounds, as on screen.
        shadowOf(count).clearWasInvalidated();
        listener.cancelNotification(chat.getKey());
        listener.onNotificationRemoved(chat);
        Phone.idle();
        // With no clearable notification left the count is the empty string, not "0".
        assertEquals("", text(R.id.notif_text));
        assertTrue(shadowOf(count).wasInvalidated());
    }

    @Test
    public void missingListenerAccessAsksForIt() {
        // Unlike SettingsTest.start, nothing grants notification access here, so the settings
        // screen finds it missing.
        Phone.start(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Phone.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.notifications_message),
                shadowOf(dialog).getMessage().toString());
        // While access is missing, the show-notifications switch stays off.
        assertFalse(((CompoundButton) settings.findViewById(R.id.is_show_notif)).isChecked());
        // The positive button has to open the system's notification-listener settings; the action
        // is checked as a plain string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", opened.getAction());
    }

    @Test
    public void notificationsOfExcludedPackagesAreNotShown() {
        start();
        // The excluded-apps dialog writes its selection into this list in place.
        application.getExcludedApps().add("com.chat");
        post("com.chat", 1, "Hidden", true);
        post("com.mail", 2, "Shown", true);
        listener.onListenerConnected();
        // A chat notification announced after connecting is dropped too, so the exclusion applies
        // both to the initial load and to live posts.
        listener.onNotificationPosted(post("com.chat", 3, "Hidden too", true));
        Phone.idle();
        assertEquals(1, list().getChildCount());
        assertEquals("Shown", shownText(0));
    }

    /**
     * The loop keeps the last window that contains R.id.notif_overlay; overlay stays null if none
     * does, and later view lookups then fail.
     */
    private void start() {
        application = Phone.start(true);
        listener = Robolectric.buildService(NotificationListener.class).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(application.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.notif_overlay) != null) {
                overlay = window;
            }
        }
    }

    /** Another app posts a notification with a content view; ongoing ones can't be cleared. */
    private StatusBarNotification post(String pkg, int id, String text, boolean clearable) {
        // The content view uses the platform's simple_list_item_1 layout, which is why shownText
        // reads android.R.id.text1 from each list row.
        RemoteViews views = new RemoteViews(application.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, text);
        Notification notification = new Notification.Builder(application, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setCustomContentView(views).build();
        if (!clearable) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // The tag is null and the user is this process's, so the key used by cancelNotification
        // differs only by package and id; each id here gives its own key.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // This only makes the notification visible among the listener's active notifications; the
        // test still has to announce it or connect the listener.
        shadowOf(listener).addActiveNotification(sbn);
        return sbn;
    }

    private ViewGroup list() {
        return overlay.findViewById(R.id.notif_overlay);
    }

    private String shownText(int index) {
        return ((TextView) list().getChildAt(index).findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * The cast assumes the view is an AutoSizedTextView; any other view type throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((AutoSizedTextView) overlay.findViewById(id)).getText().toString();
    }
}
