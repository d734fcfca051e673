/*
 * Tests SettingsActivity and the "state" file AodApplication keeps: each control changes its bound
 * setting and rewrites the file, reopening settings restores the controls from the file, saveState
 * and enableOverlay round-trip every value, seek bars apply offsets, back closes preview, page and
 * screen in turn, and preview shows a see-through overlay. CONTROLS, PAGES and the settings()
 * suppliers are parallel, index i of each referring to the same control. shown() reads every
 * control as an int and state() reads the file's bytes, so before-and-after snapshots can be
 * compared. start(), open(), restart() and settle() are reused helpers.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ViewAnimator;

import com.callanix.always_on_display_like_s7.services.NotificationListener;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class SettingsTest {
    /** Every control of the settings pages, in page order (the page is the menu button's tag). */
    private static final int[] CONTROLS = {
        R.id.clock_type, R.id.is_24h, R.id.is_show_seconds, R.id.clock_width, R.id.clock_height,
        R.id.is_show_date, R.id.date_width, R.id.date_height,
        R.id.notif_alpha, R.id.notif_gravity, R.id.is_show_notif_content, R.id.is_show_notif,
        R.id.is_show_battery, R.id.notif_width, R.id.notif_height,
        R.id.brightness, R.id.is_inconstant, R.id.is_in_pocket_enabled, R.id.is_knok_enabled,
        R.id.is_charge_wake, R.id.is_enabled};
    /**
     * PAGES[i] is the page of CONTROLS[i]; page 0 is the main menu, where is_enabled sits, and
     * each menu button's tag is its page number as a string.
     */
    private static final int[] PAGES = {1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 0};

    @Test
    public void everyControlIsSavedAndRestoredByTheNextStart() throws Exception {
        // start() grants notification access, so is_show_notif can be toggled without the access
        // dialog.
        AodApplication app = start();
        Supplier<?>[] settings = settings(app);
        Activity activity = open();
        // The file a session with the untouched settings leaves.
        app.saveState();
        byte[] before = state(app);
        int[] shownBefore = shown(activity);
        ViewAnimator pages = activity.findViewById(R.id.view_animator);
        for (int i = 0; i < CONTROLS.length; i++) {
            // On a page change the test goes back to the menu through the current page's back
            // button, the first child of the page's first child, then opens the target page by its
            // tag; the menu itself needs no back click.
            if (pages.getDisplayedChild() != PAGES[i]) {
                if (pages.getDisplayedChild() != 0) {
                    // The page's own back button.
                    ((ViewGroup) ((ViewGroup) pages.getCurrentView()).getChildAt(0)).getChildAt(0).performClick();
                    settle();
                }
                if (PAGES[i] != 0) {
                    activity.findViewById(R.id.st_main).findViewWithTag(String.valueOf(PAGES[i])).performClick();
                    settle();
                }
                assertEquals(PAGES[i], pages.getDisplayedChild());
            }
            // The setting and the file's bytes are taken before the change; both must differ
            // afterwards, so each control saves as soon as it changes.
            Object old = settings[i].get();
            byte[] file = state(app);
            View control = activity.findViewById(CONTROLS[i]);
            if (control instanceof CompoundButton) {
                ((CompoundButton) control).toggle();
            } else if (control instanceof SeekBar) {
                ((SeekBar) control).setProgress(20 + i);
            } else {
                ((AdapterView<?>) control).setSelection(i % 3 == 0 ? 0 : 3 - i % 3);
            }
            // Spinner selections arrive through posted callbacks, so the looper must run before
            // the setting is read.
            settle();
            assertNotEquals("control " + i, old, settings[i].get());
            assertFalse("saved " + i, Arrays.equals(file, state(app)));
        }
        byte[] after = state(app);
        int[] shownAfter = shown(activity);
        // Two restarts: each next settings screen restores the file the last session left.
        assertArrayEquals(shownBefore, shown(restart(app, before)));
        assertTrue(app.isRunning());
        assertArrayEquals(shownAfter, shown(restart(app, after)));
        assertFalse(app.isRunning());
    }

    @Test
    public void stateRoundTripAndRestoreWithoutFile() throws Exception {
        AodApplication app = start();
        // No file: the defaults (analog face, overlay on) are applied and nothing is written.
        File file = new File(app.getFilesDir(), "state");
        assertFalse(file.exists());
        // Without a file the clock face is 1 and the overlay runs.
        assertEquals(1, app.getClockFace());
        assertTrue(app.isRunning());
        app.saveState();
        byte[] defaults = state(app);
        String defaultValues = values(app);
        app.getExcludedApps().add("com.example.mail");
        app.setAdsRemoved(true);
        app.setInconstantPosition(true);
        app.setInPocketEnabled(false);
        app.setKnockEnabled(false);
        app.setClockFace(3);
        app.setNotificationGravity(0);
        app.setBrightness(0.3f);
        app.setClockWidth(0.31f);
        app.setClockHeight(0.32f);
        app.setDateWidth(0.33f);
        app.setDateHeight(0.34f);
        app.setNotificationWidth(0.35f);
        app.setNotificationHeight(0.36f);
        app.setNotificationAlpha(0.37f);
        // No saveState before this read: the bytes must already hold every change, so the setters
        // persist on their own; the excluded list was changed in place and is carried by the later
        // saves.
        byte[] changed = state(app);
        String changedValues = values(app);
        Files.write(file.toPath(), defaults);
        // enableOverlay(true) reloads the file just written, so the values must match the snapshot
        // taken with those bytes.
        app.enableOverlay(true);
        assertEquals(defaultValues, values(app));
        Files.write(file.toPath(), changed);
        app.enableOverlay(true);
        assertEquals(changedValues, values(app));
        // A missing file leaves every value as it is.
        assertTrue(file.delete());
        app.enableOverlay(true);
        assertEquals(changedValues, values(app));
    }

    @Test
    public void seekBarsOffsetTheirValues() throws Exception {
        AodApplication app = start();
        Activity activity = open();
        // Indices into CONTROLS: the width and opacity bars start at 0.1, the height bars at 0.05.
        int[] bars = {3, 6, 8, 13, 4, 7, 14};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = activity.findViewById(CONTROLS[bars[i]]);
            bar.setProgress(0);
            assertEquals(i < 4 ? 0.1f : 0.05f, (Float) settings(app)[bars[i]].get(), 1e-6f);
            bar.setProgress(53);
            assertEquals(i < 4 ? 0.63f : 0.58f, (Float) settings(app)[bars[i]].get(), 1e-6f);
        }
        // The next screen shows each bar where it was left.
        Activity next = open();
        for (int bar : bars) {
            // A new screen has to turn each stored value back into progress 53, removing the same
            // offset.
            assertEquals(53, ((SeekBar) next.findViewById(CONTROLS[bar])).getProgress());
        }
    }

    @Test
    public void backClosesPreviewThenPageThenScreen() {
        AodApplication app = start();
        Activity activity = open();
        activity.findViewById(R.id.preview).performClick();
        activity.findViewById(R.id.st_main).findViewWithTag("2").performClick();
        settle();
        ViewAnimator pages = activity.findViewById(R.id.view_animator);
        // Preview is on while page 2 shows; the first back only ends the preview and unchecks it,
        // the second returns to the menu, the third finishes the screen.
        assertTrue(app.isOverlayShowing());
        activity.onBackPressed();
        assertFalse(app.isOverlayShowing());
        assertFalse(((CompoundButton) activity.findViewById(R.id.preview)).isChecked());
        assertEquals(2, pages.getDisplayedChild());
        activity.onBackPressed();
        settle();
        assertEquals(0, pages.getDisplayedChild());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewShowsDimSeeThroughOverlayUntilPause() {
        AodApplication app = start();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        CompoundButton preview = controller.get().findViewById(R.id.preview);
        preview.performClick();
        assertTrue(preview.isChecked());
        assertTrue(app.isOverlayShowing());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) Phone.overlay(app).getLayoutParams();
        // The preview window is drawn at 0.6 alpha, passes touches through and does not dim what
        // is behind it; pausing the screen ends it.
        assertEquals(0.6f, params.alpha, 0f);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        controller.pause();
        assertFalse(app.isOverlayShowing());
        assertFalse(preview.isChecked());
    }

    static AodApplication start() {
        AodApplication app = Phone.start(true);
        // The user has allowed notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        return app;
    }

    static Activity open() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Plays a restart: the file the last session left is in place when the settings open again. */
    static Activity restart(AodApplication app, byte[] file) throws Exception {
        // The same app object remains; the file is replaced first, and opening settings must load
        // it.
        Files.write(new File(app.getFilesDir(), "state").toPath(), file);
        return open();
    }

    static byte[] state(AodApplication app) throws Exception {
        return Files.readAllBytes(new File(app.getFilesDir(), "state").toPath());
    }

    /** Lets layout, spinner selections and page slides finish. */
    static void settle() {
        // idleFor moves the looper clock 500 ms, so delayed work such as page slides runs too,
        // which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int[] shown(Activity activity) {
        int[] values = new int[CONTROLS.length];
        for (int i = 0; i < CONTROLS.length; i++) {
            View control = activity.findViewById(CONTROLS[i]);
            // Switches read as 1 or 0, seek bars as progress, anything else as the selected
            // position.
            values[i] = control instanceof CompoundButton ? (((CompoundButton) control).isChecked() ? 1 : 0)
                    : control instanceof SeekBar ? ((SeekBar) control).getProgress()
                    : ((AdapterView<?>) control).getSelectedItemPosition();
        }
        return values;
    }

    /** The setting each of CONTROLS is bound to, then the two without a control. */
    private static Supplier<?>[] settings(AodApplication app) {
        // 23 suppliers: the first 21 line up with CONTROLS, then ads-removed and the excluded
        // apps, which only values() reads.
        return new Supplier<?>[] {app::getClockFace, app::isUse24Hour, app::isShowSeconds,
            app::getClockWidth, app::getClockHeight, app::isShowDate, app::getDateWidth,
            app::getDateHeight, app::getNotificationAlpha, app::getNotificationGravity,
            app::isShowNotifications, app::isShowCounts, app::isShowBattery,
            app::getNotificationWidth, app::getNotificationHeight, app::getBrightness,
            app::isInconstantPosition, app::isInPocketEnabled, app::isKnockEnabled,
            app::isHideOnPowerChange, app::isRunning, app::isAdsRemoved, app::getExcludedApps};
    }

    private static String values(AodApplication app) {
        // The excluded list enters the string by its contents, so two equal lists compare equal.
        return Arrays.toString(Arrays.stream(settings(app)).map(Supplier::get).toArray());
    }
}
