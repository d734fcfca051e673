/*
 * Drives the excluded-apps dialog on the settings notifications page against two packages
 * installed through the shadow package manager, before the settings screen opens. OK writes the
 * checked rows into the application's excluded list, and Cancel leaves that list as it was.
 * Enabling the overlay reloads the list from the saved state. row and tap find rows by package
 * name among the ListView's laid-out children.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.callanix.always_on_display_like_s7.ui.appselect.AppEntry;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AppListTest {
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";

    @Test
    public void okSavesCheckedAppsAndCancelLeavesThem() throws Exception {
        AodApplication app = SettingsTest.start();
        for (String name : new String[] {MAIL, CHAT}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Activity activity = SettingsTest.open();
        Dialog dialog = openList(activity);
        TextView title = dialog.findViewById(android.R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(activity.getString(R.string.select_apps), title.getText().toString());
        assertTrue(tap(dialog, MAIL));
        assertTrue(tap(dialog, CHAT));
        // Tapping CHAT a second time unchecks it, so only MAIL is checked when OK is pressed,
        // which is why the saved list has one element.
        assertFalse(tap(dialog, CHAT));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(MAIL), app.getExcludedApps());

        dialog = openList(activity);
        assertTrue(row(dialog, MAIL).isChecked());
        // MAIL is unchecked here, but Cancel must leave the saved list unchanged.
        assertFalse(tap(dialog, MAIL));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(MAIL), app.getExcludedApps());
        // A restart starts with an empty list and reads it back from the state file.
        app.getExcludedApps().clear();
        app.enableOverlay(true);
        assertEquals(Collections.singletonList(MAIL), app.getExcludedApps());
    }

    /** Opens the notifications page, clicks "Excluded apps" and waits for the list to fill. */
    private static Dialog openList(Activity activity) throws Exception {
        // Tag "3" picks the notifications page in the main menu, and settle lets its views appear
        // before the button is searched for.
        activity.findViewById(R.id.st_main).findViewWithTag("3").performClick();
        SettingsTest.settle();
        String label = activity.getString(R.string.notif_apps);
        // Every button under st_notif whose text equals the notif_apps label is clicked, so the
        // latest dialog afterwards is the app list.
        for (Button button : ColorTest.find(activity.findViewById(R.id.st_notif), Button.class)) {
            if (label.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is built on a worker thread, then handed back to the main looper.
        for (int i = 0; i < 200 && dialog.findViewById(R.id.container).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        SettingsTest.settle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.container).getVisibility());
        return dialog;
    }

    /**
     * Searches only the rows the ListView has laid out, mapping child index i to adapter position
     * firstVisible + i. An app outside those rows throws AssertionError as not listed.
     */
    private static CheckBox row(Dialog dialog, String name) {
        ListView list = dialog.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((AppEntry) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getPackageName())) {
                return list.getChildAt(i).findViewById(R.id.checkBox);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the app's row and returns whether its box is checked afterwards. */
    private static boolean tap(Dialog dialog, String name) {
        ListView list = dialog.findViewById(R.id.list);
        // The checkbox's parent is the row view, and its adapter position and id are needed
        // because performItemClick takes all three.
        View row = (View) row(dialog, name).getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The box is read again after the click, so the result shows the toggle the item click
        // made.
        return row(dialog, name).isChecked();
    }
}
