/*
 * Tests how the overlay reacts to the battery, the proximity sensor and call states. Native
 * graphics mode makes drawing into a Bitmap produce real pixels, which bar() scans for the battery
 * bar's colour and filled width. Helpers deliver system broadcasts, telephony state and sensor
 * events and then idle the main looper so the overlay's views are updated before being read.
 * Sensor tests check when the app registers or releases its proximity listener as switches and
 * overlay state change.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;

import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import lib.common.ui.AutoSizedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensorsAndCallsTest {
    /** The phone's battery broadcast; this one counts its charge in 200 steps. */
    private static void battery(AodApplication application, int percent) {
        // The level is sent as percent × 2 over a scale of 200, so the percentage must come from
        // level divided by scale: 80 becomes 160/200, shown as "80%".
        application.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent * 2).putExtra(BatteryManager.EXTRA_SCALE, 200));
        Phone.idle();
    }

    /** Lays the overlay out on the screen and draws the battery bar: its colour and filled width. */
    private static int[] bar(View overlay) {
        // Layout gives battery_level a real width and height; createBitmap would throw on a zero
        // size.
        Phone.layOut(overlay);
        View level = overlay.findViewById(R.id.battery_level);
        Bitmap bitmap = Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888);
        level.draw(new Canvas(bitmap));
        // Along the middle row, first marks the leftmost non-transparent pixel and filled counts
        // every such pixel, even if they are not contiguous.
        int first = -1;
        int filled = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, bitmap.getHeight() / 2) != 0) {
                first = first < 0 ? x : first;
                filled++;
            }
        }
        // For a bar filling x = 10 to 59, first is 10 and filled 50, so the colour is sampled at x
        // = 35; with no filled pixel first stays -1 and getPixel throws.
        int colour = bitmap.getPixel(first + filled / 2, bitmap.getHeight() / 2);
        return new int[] {colour, filled};
    }

    private static String text(View overlay, int id) {
        return ((AutoSizedTextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryShowsPercentBarAndColour() {
        AodApplication application = Phone.start(true);
        View overlay = Phone.overlay(application);

        battery(application, 80);
        assertEquals("80%", text(overlay, R.id.battery_text));
        int[] full = bar(overlay);
        // 80% draws light grey, 40% yellow and 20% red.
        assertEquals(Color.LTGRAY, full[0]);
        battery(application, 40);
        assertEquals("40%", text(overlay, R.id.battery_text));
        int[] half = bar(overlay);
        assertEquals(Color.YELLOW, half[0]);
        // Requiring more than 10 pixels keeps the ratio check from passing on tiny counts; 80 over
        // 40 must give a width ratio of 2 within 0.1.
        assertTrue(half[1] > 10);
        assertEquals(2.0, full[1] / (double) half[1], 0.1);
        battery(application, 20);
        assertEquals(Color.RED, bar(overlay)[0]);
    }

    @Test
    public void batteryColourBandEdges() {
        AodApplication application = Phone.start(true);
        View overlay = Phone.overlay(application);
        // The edges pin the bands: 51 and up grey, 26 to 50 yellow, 25 and below red.
        int[][] levels = {{51, Color.LTGRAY}, {50, Color.YELLOW}, {26, Color.YELLOW}, {25, Color.RED}};
        for (int[] level : levels) {
            battery(application, level[0]);
            assertEquals("level " + level[0], level[1], bar(overlay)[0]);
        }
    }

    @Test
    public void inPocketHidesTheSectionsAndTheSwitchStopsListening() {
        AodApplication application = Phone.start(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowSensorManager sensors = shadowOf(application.getSystemService(SensorManager.class));
        View overlay = Phone.overlay(application);
        Phone.screenOff(application);
        // Showing the overlay registers exactly one sensor listener.
        assertEquals(1, sensors.getListeners().size());

        // Distance 0 means covered: the main container and the notification list both become GONE;
        // the maximum range, 5 from Phone.start, brings the container back.
        proximity(sensors, 0f);
        assertEquals(View.GONE, overlay.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.notif_overlay).getVisibility());
        proximity(sensors, Phone.proximity.getMaximumRange());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.container).getVisibility());

        CompoundButton inPocket = settings.findViewById(R.id.is_in_pocket_enabled);
        // The in-pocket switch takes effect at once while the overlay shows: off unregisters the
        // listener and on registers it again.
        inPocket.setChecked(false);
        assertTrue(sensors.getListeners().isEmpty());
        inPocket.setChecked(true);
        assertEquals(1, sensors.getListeners().size());

        // Turning the overlay off while it shows releases the sensor; the next start shows it again.
        CompoundButton enabled = settings.findViewById(R.id.is_enabled);
        // Disabling hides the overlay and releases the sensor; enabling alone does not show it,
        // another screen-off is needed.
        enabled.setChecked(false);
        assertFalse(application.isOverlayShowing());
        assertTrue(sensors.getListeners().isEmpty());
        enabled.setChecked(true);
        Phone.screenOff(application);
        assertTrue(application.isOverlayShowing());
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void disabledProximityDoesNotListenWhenTheOverlayShows() {
        AodApplication application = Phone.start(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowSensorManager sensors = shadowOf(application.getSystemService(SensorManager.class));
        ((CompoundButton) settings.findViewById(R.id.is_in_pocket_enabled)).setChecked(false);

        Phone.screenOff(application);
        assertTrue(application.isOverlayShowing());
        assertTrue(sensors.getListeners().isEmpty());
    }

    private static void proximity(ShadowSensorManager sensors, float distance) {
        // The event is for the sensor Phone.start added, with the distance as its only value.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(Phone.proximity).setValues(new float[] {distance}).build());
        Phone.idle();
    }

    @Test
    public void callsPauseTheOverlayUntilIdle() {
        AodApplication application = Phone.start(true);
        TelephonyManager telephony = application.getSystemService(TelephonyManager.class);
        Phone.screenOff(application);

        // Ringing hides the overlay and later screen-offs keep it hidden until the idle state;
        // off-hook behaves like ringing.
        call(application, telephony, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(application.isOverlayShowing());
        Phone.screenOff(application);
        assertFalse(application.isOverlayShowing());
        call(application, telephony, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        Phone.screenOff(application);
        assertTrue(application.isOverlayShowing());

        call(application, telephony, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(application.isOverlayShowing());
        Phone.screenOff(application);
        assertFalse(application.isOverlayShowing());
    }

    /** The phone's part of a call state change: the telephony state, then the PHONE_STATE broadcast. */
    private static void call(AodApplication application, TelephonyManager telephony, int state, String extra) {
        // The telephony state is set before the broadcast goes out, so the call state and the
        // broadcast extra agree when the receiver runs.
        shadowOf(telephony).setCallState(state);
        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra));
        Phone.idle();
    }
}
