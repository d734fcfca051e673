/*
 * Checks how the settings clock-face spinner and the time switches shape the overlay's clock
 * container. select sets a spinner position, runs pending work and confirms the application stored
 * that face. The overlay is then searched for that face's views, and the time text is awaited
 * until it matches a regex for the current 24-hour and seconds settings. The second test shows
 * out-of-range face and date-style values being replaced by 0.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import java.time.Duration;

import lib.common.ui.AutoSizedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ClockFaceTest {
    @Test
    public void spinnerPicksTheFourFacesAndSwitchesSetTheTextFormat() throws Exception {
        AodApplication application = Phone.start(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner faces = settings.findViewById(R.id.clock_type);
        // The container is looked up once and stays valid while faces change; only its children
        // are swapped.
        ViewGroup clock = Phone.overlay(application).findViewById(R.id.clock_container);

        select(faces, 2);
        assertNotNull(clock.findViewById(R.id.text));
        select(faces, 3);
        assertNotNull(clock.findViewById(R.id.hours));
        assertNotNull(clock.findViewById(R.id.mins));
        select(faces, 1);
        assertEquals("AnalogClockView", clock.getChildAt(0).getClass().getSimpleName());
        select(faces, 0);
        // Face 0 holds a single AutoSizedTextView showing the time.
        assertEquals(1, clock.getChildCount());
        AutoSizedTextView time = (AutoSizedTextView) clock.getChildAt(0);
        // The regex follows the switches: 24-hour with seconds gives HH:MM:SS, and turning 24-hour
        // off appends AM or PM.
        OverlayTest.await("time as 00:00:00", () -> matches(time, "\\d\\d:\\d\\d:\\d\\d"), Duration.ZERO);

        ((CompoundButton) settings.findViewById(R.id.is_24h)).setChecked(false);
        OverlayTest.await("time as 00:00:00 AM", () -> matches(time, "\\d\\d:\\d\\d:\\d\\d [AP]M"), Duration.ZERO);
        ((CompoundButton) settings.findViewById(R.id.is_show_seconds)).setChecked(false);
        OverlayTest.await("time as 00:00 AM", () -> matches(time, "\\d\\d:\\d\\d [AP]M"), Duration.ZERO);
        ((CompoundButton) settings.findViewById(R.id.is_24h)).setChecked(true);
        OverlayTest.await("time as 00:00", () -> matches(time, "\\d\\d:\\d\\d"), Duration.ZERO);

        // A new face keeps the 24-hour switch.
        select(faces, 2);
        AutoSizedTextView text = clock.findViewById(R.id.text);
        OverlayTest.await("face 2 as 00:00", () -> matches(text, "\\d\\d:\\d\\d"), Duration.ZERO);
        ((CompoundButton) settings.findViewById(R.id.is_24h)).setChecked(false);
        // 24-hour is off before this switch, so face 0 and then face 2 both show the 12-hour
        // format from their first text.
        select(faces, 0);
        AutoSizedTextView first = (AutoSizedTextView) clock.getChildAt(0);
        OverlayTest.await("face 0 as 00:00 AM", () -> matches(first, "\\d\\d:\\d\\d [AP]M"), Duration.ZERO);
        select(faces, 2);
        AutoSizedTextView twelve = clock.findViewById(R.id.text);
        OverlayTest.await("face 2 as 00:00 AM", () -> matches(twelve, "\\d\\d:\\d\\d [AP]M"), Duration.ZERO);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        Phone.idle();
        // Reads the face back from the application context, so a selection the spinner did not
        // store fails here.
        assertEquals(position, ((AodApplication) spinner.getContext().getApplicationContext()).getClockFace());
    }

    private static boolean matches(AutoSizedTextView view, String pattern) {
        // getText may be null before the first update; that counts as no match rather than an
        // error.
        return view.getText() != null && view.getText().toString().matches(pattern);
    }

    @Test
    public void unknownClockFaceAndBackgroundStyleFallBackTo0() {
        AodApplication application = Phone.start(true);
        View overlay = Phone.overlay(application);
        ViewGroup clock = overlay.findViewById(R.id.clock_container);
        ViewGroup date = overlay.findViewById(R.id.date_container);

        application.setClockFace(7);
        // Face 7 is outside the four faces, so it is stored as 0 and the container gets face 0's
        // text view.
        assertEquals(0, application.getClockFace());
        assertTrue(clock.getChildAt(0) instanceof AutoSizedTextView);

        View before = date.getChildAt(0);
        application.setDateStyle(5);
        View fallback = date.getChildAt(0);
        // Style 5 falls back to style 0 and builds a new section view.
        assertNotSame(before, fallback);
        // Stored as 0, so asking for style 0 keeps the section it has.
        application.setDateStyle(0);
        assertSame(fallback, date.getChildAt(0));
    }
}
