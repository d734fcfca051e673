/*
 * Tests the overlay window's lifecycle: the overlay-permission request flow, restoring a saved
 * "state" file once permission is granted, what the overlay shows when the screen turns off,
 * hiding on charger changes and double taps, and the timing of the burn-in shifter. Each test
 * starts the app through Phone, drives it with broadcasts, activities and touch events, idles the
 * main looper and reads views from the window Phone.overlay finds. await() covers behaviour driven
 * by background threads and timers by polling while moving the phone's clock on.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.callanix.always_on_display_like_s7.ui.RequestOverlayPermissionActivity;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import lib.common.ui.AutoSizedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class OverlayTest {
    /**
     * Idles the main looper, the phone's clock moving on by step each time, until the check holds;
     * the app's background threads get up to 3 s.
     */
    static void await(String what, BooleanSupplier check, Duration step) throws InterruptedException {
        // At most 150 rounds of 20 ms real sleep, about 3 s; each round also advances the shadow
        // clock by step, so with 61 s the phone's clock can move up to 150 × 61 s before the check
        // fails.
        for (int i = 0; i < 150 && !check.getAsBoolean(); i++) {
            // The real sleep gives the app's own threads time to run; idling then executes
            // whatever they posted to the main looper.
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(step);
            Phone.idle();
        }
        // Checking once more after the loop lets a condition that turned true in the last round
        // pass, and the message names what was awaited.
        assertTrue(what, check.getAsBoolean());
    }

    @Test
    public void withoutPermissionTheRequestScreenGrantsOrExits() {
        // Without the overlay permission the app is not running and has added no window.
        AodApplication application = Phone.start(false);
        assertFalse(application.isRunning());
        assertNull(Phone.overlay(application));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The request screen is started through the application's context, so the intent is taken
        // from the application's started activities rather than from the settings activity.
        Intent request = shadowOf(application).getNextStartedActivity();
        assertEquals(RequestOverlayPermissionActivity.class.getName(), request.getComponent().getClassName());
        Activity permission = Robolectric.buildActivity(RequestOverlayPermissionActivity.class, request).setup().get();

        permission.findViewById(R.id.grant).performClick();
        // Grant opens the system overlay-permission screen for a result, pointed at this app
        // through the data URI "package:" plus its package name.
        Intent system = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        assertEquals("package:" + application.getPackageName(), system.getDataString());

        permission.findViewById(R.id.exit).performClick();
        assertTrue(permission.isFinishing());
        assertTrue(application.isDisabledByUser());
        // Exit marks the app disabled by the user; the settings screen then finishes itself on its
        // next resume, which pause().resume() drives.
        settings.pause().resume();
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void grantingAddsTheOverlayAndRestoresSavedSettings() throws Exception {
        AodApplication application = Phone.start(false);
        // The file is written before the grant so it is in place when the permission result starts
        // the overlay and loads it.
        writeSavedState(application);
        Intent request = shadowOf(application).getNextStartedActivity();
        Activity permission = Robolectric.buildActivity(RequestOverlayPermissionActivity.class, request).setup().get();
        permission.findViewById(R.id.grant).performClick();
        Intent system = shadowOf(permission).getNextStartedActivityForResult().intent;
        // canDrawOverlays is set before the result is delivered so the result handler finds the
        // permission granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(system, Activity.RESULT_OK, null);
        Phone.idle();

        assertTrue(application.isRunning());
        View overlay = Phone.overlay(application);
        assertNotNull(overlay);
        // The saved file selects face 2; with no file the default is 1, as SettingsTest checks.
        assertEquals(2, application.getClockFace());
        assertNotNull(overlay.findViewById(R.id.clock_container).findViewById(R.id.text));
        // The shifter is visible because the saved burn-in shift flag is on.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.shifter).getVisibility());
    }

    /** The "state" file as a previous run left it: defaults, but clock face 2 and burn-in shift on. */
    private static void writeSavedState(AodApplication application) throws Exception {
        // Values go through ObjectOutputStream in a fixed order and type; a value left out or
        // added shifts every later one read back, so this must match the app's reading field for
        // field.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(application.getFilesDir(), "state")))) {
            for (int i : new int[] {0, 2, 0}) {
                out.writeInt(i);
            }
            out.writeFloat(0f);
            // The fifth is the burn-in shift, the ninth running.
            for (boolean b : new boolean[] {true, true, true, true, true, true, true, false, true, true, true}) {
                out.writeBoolean(b);
            }
            for (float f : new float[] {0.75f, 0.5f, 0.5f, 0.1f, 0.75f, 0.1f}) {
                out.writeFloat(f);
            }
            out.writeBoolean(true);
            out.writeFloat(0.75f);
            out.writeInt(2);
            out.writeObject(new ArrayList<String>());
            out.writeInt(Color.LTGRAY);
            out.writeInt(Color.LTGRAY);
        }
    }

    @Test
    public void screenOffShowsClockDateAndStatusRow() {
        AodApplication application = Phone.start(true);
        // Level 80 of scale 100 must read back as "80%".
        application.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        View overlay = Phone.overlay(application);
        // While the screen is on the window exists but is invisible; the screen-off broadcast
        // makes it visible.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        Phone.screenOff(application);
        assertTrue(application.isOverlayShowing());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, ((ViewGroup) overlay.findViewById(R.id.clock_container)).getChildCount());
        // The date container's first child shows today's date in the locale's short date format.
        AutoSizedTextView date = (AutoSizedTextView) ((ViewGroup) overlay.findViewById(R.id.date_container)).getChildAt(0);
        assertEquals(android.text.format.DateFormat.getDateFormat(application).format(new Date()), date.getText().toString());
        assertEquals("80%", ((AutoSizedTextView) overlay.findViewById(R.id.battery_text)).getText().toString());
        // The status row shows the notification and call icons; Phone.start has granted
        // READ_CALL_LOG.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.notif_image).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.call_image).getVisibility());
    }

    @Test
    public void chargerAndDoubleTapHideTheOverlayAndTouchesStopThere() {
        AodApplication application = Phone.start(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton chargeWake = settings.findViewById(R.id.is_charge_wake);
        View touch = Phone.overlay(application).findViewById(R.id.touch_overlay);

        // With charge-wake off, connecting the charger leaves the overlay showing; after turning
        // it on, disconnecting hides it, so the switch is only in effect for the second event.
        chargeWake.setChecked(false);
        Phone.screenOff(application);
        application.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Phone.idle();
        assertTrue(application.isOverlayShowing());
        chargeWake.setChecked(true);
        application.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Phone.idle();
        assertFalse(application.isOverlayShowing());

        Phone.screenOff(application);
        ((CompoundButton) settings.findViewById(R.id.is_knok_enabled)).setChecked(false);
        // The touch layer consumes every event whether knock is on or off, so taps never pass
        // through the overlay; only with knock on does the double tap hide it.
        assertTrue(doubleTap(touch));
        assertTrue(application.isOverlayShowing());
        ((CompoundButton) settings.findViewById(R.id.is_knok_enabled)).setChecked(true);
        assertTrue(doubleTap(touch));
        assertFalse(application.isOverlayShowing());
    }

    /** Two taps 150 ms apart; true when the view consumed every event. */
    private static boolean doubleTap(View view) {
        // Each event's down time and event time come from uptimeMillis, the second down landing
        // 150 ms after the first.
        long t = SystemClock.uptimeMillis();
        boolean consumed = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The non-short-circuit &= dispatches all four events even when an earlier one was not
        // consumed.
        consumed &= view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        consumed &= view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        consumed &= view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        Phone.idle();
        return consumed;
    }

    /** The shifter reads System.currentTimeMillis: instrumenting its package puts it on the phone's clock. */
    @Test
    @Config(instrumentedPackages = "com.callanix.always_on_display_like_s7.ui.overlay")
    public void shifterStepsATenthOfTheRoomOncePerMinuteThenWraps() throws Exception {
        AodApplication application = Phone.start(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The seek bars map progress p to 0.1 + p/100, so 10 gives 0.2 per section and 0.6 in all,
        // leaving 0.4; a tenth of that is the 0.04 step.
        View shifter = Phone.overlay(application).findViewById(R.id.shifter);
        // Clock, date and status each take 0.2 of the height, which leaves 0.4 to shift in.
        for (int id : new int[] {R.id.clock_width, R.id.date_width, R.id.notif_width}) {
            ((SeekBar) settings.findViewById(id)).setProgress(10);
        }
        ((CompoundButton) settings.findViewById(R.id.is_inconstant)).setChecked(true);
        // Each round advances 61 s, which crosses at least one minute boundary, so the first step
        // cannot be missed.
        await("a first step", () -> weight(shifter) > 0, Duration.ofSeconds(61));
        assertEquals(0.04f, weight(shifter), 1e-4f);
        // Status grows to 0.57: 0.03 is left, less than one more step, so the next shift wraps,
        // but not within the same minute (the shifter ticks each second).
        ((SeekBar) settings.findViewById(R.id.notif_width)).setProgress(47);
        // A real 1.1 s pause with no clock advance lets the per-second tick run while the minute
        // has not passed, so the weight must stay at 0.04.
        Thread.sleep(1100);
        Phone.idle();
        assertEquals(0.04f, weight(shifter), 1e-4f);
        // The 61 s rounds now reach the next minute, where 0.03 of room cannot take another 0.04
        // step and the weight returns to 0.
        await("the wrap", () -> weight(shifter) == 0, Duration.ofSeconds(61));
    }

    private static float weight(View view) {
        // The shifter must sit in a LinearLayout for this cast; its shift is its layout weight.
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }
}
