/*
 * Exercises the date colour button on the settings date page through its palette dialogs. Each
 * check reads the button's colour and renders the overlay's date view to a bitmap to count pixels
 * of that colour. The first test picks a shade from the second group, then restarts from state
 * bytes saved before and after the pick to see each colour come back. The second test uses the
 * custom picker's hex field, and find is a recursive view search also used by other tests.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import lib.common.ui.colorpicker.ColorButton;
import lib.common.ui.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorTest {
    /**
     * Colour of the fourth swatch in the red shade dialog, compared exactly against ARGB pixels.
     */
    private static final int SHADE = 0xffb30000;

    @Test
    public void paletteShadeColoursTheDateAndSurvivesRestart() throws Exception {
        AodApplication app = SettingsTest.start();
        Activity activity = SettingsTest.open();
        // Saving first makes the bytes hold the unchanged colour, which restart replays later.
        app.saveState();
        byte[] before = SettingsTest.state(app);
        ColorButton date = dateButton(activity);
        assertEquals(app.getString(R.string.date_text_color), date.getText());
        assertEquals(0, datePixels(app, SHADE));
        date.performClick();
        Dialog palette = ShadowDialog.getLatestDialog();
        // The main palette: one swatch per colour group, then "Custom"; red is the second group.
        find(palette.getWindow().getDecorView(), ColorButton.class).get(1).performClick();
        Dialog shades = ShadowDialog.getLatestDialog();
        find(shades.getWindow().getDecorView(), ColorButton.class).get(3).performClick();
        // Picking a shade closes both the shade dialog and the palette behind it.
        assertFalse(shades.isShowing());
        assertFalse(palette.isShowing());
        assertEquals(SHADE, date.getColor());
        assertTrue(datePixels(app, SHADE) > 0);
        byte[] after = SettingsTest.state(app);
        // Restarting from the earlier bytes brings back LTGRAY and no shaded pixels, while the
        // later bytes bring the shade back.
        assertEquals(Color.LTGRAY, dateButton(SettingsTest.restart(app, before)).getColor());
        assertEquals(0, datePixels(app, SHADE));
        assertEquals(SHADE, dateButton(SettingsTest.restart(app, after)).getColor());
        assertTrue(datePixels(app, SHADE) > 0);
    }

    @Test
    public void hexFieldRestoresInvalidInputAndPicksValidHex() {
        AodApplication app = SettingsTest.start();
        ColorButton date = dateButton(SettingsTest.open());
        date.performClick();
        List<ColorButton> swatches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorButton.class);
        assertEquals(app.getString(R.string.custom_color), swatches.get(swatches.size() - 1).getText().toString());
        swatches.get(swatches.size() - 1).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(1, find(picker, ColorPickerView.class).size());
        EditText hex = find(picker, EditText.class).get(0);
        ColorButton ok = find(picker, ColorButton.class).get(0);
        // CCCCCC is the RGB part of Color.LTGRAY, the date's starting colour.
        assertEquals("CCCCCC", hex.getText().toString());
        // The user taps the end of the text and types.
        hex.setSelection(hex.length());
        // A non-hex letter, or digits past six, is rejected and the text reverts to CCCCCC, with
        // the OK swatch still LTGRAY.
        hex.getText().append("G");
        assertEquals("CCCCCC", hex.getText().toString());
        hex.getText().append("FFF");
        assertEquals("CCCCCC", hex.getText().toString());
        assertEquals(Color.LTGRAY, ok.getColor());
        // A full six-digit value is taken as the opaque colour 0xffff8000 and shown on OK at once.
        hex.getText().replace(0, hex.length(), "FF8000");
        assertEquals(0xffff8000, ok.getColor());
        ok.performClick();
        assertEquals(0xffff8000, date.getColor());
    }

    private static ColorButton dateButton(Activity activity) {
        // Tag "2" opens the date page, and the first child of its colours container is the text
        // colour button.
        activity.findViewById(R.id.st_main).findViewWithTag("2").performClick();
        SettingsTest.settle();
        return (ColorButton) ((ViewGroup) activity.findViewById(R.id.st_date)
                .findViewById(R.id.colors_container)).getChildAt(0);
    }

    /** Draws the overlay's date text and counts its pixels of the given colour. */
    private static int datePixels(AodApplication app, int color) {
        View root = Phone.overlay(app);
        Phone.layOut(root);
        View date = ((ViewGroup) root.findViewById(R.id.date_container)).getChildAt(0);
        // The bitmap uses the date view's laid-out size, so layOut must run first; a zero size
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(date.getWidth(), date.getHeight(), Bitmap.Config.ARGB_8888);
        date.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels are left out.
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Searches depth-first, adding the view itself before its children, so list indices follow
     * layout order, as the swatch indices above rely on.
     */
    static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
