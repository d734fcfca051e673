/*
 * Drives the home-button feature from setup to use under Robolectric, passing the same app,
 * activity and service through every step. Clicking the home switch in the settings screen brings
 * up three non-cancelable instruction dialogs in order, and confirming the last opens the system
 * accessibility settings. Once the service is recorded as enabled and the activity resumes, the
 * switch is hidden. The test then calls the service's key and window-event handlers directly, as
 * the system would, and checks after each call whether the app's overlay is showing.
 */
package lib.accessibilityservice;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.Phone;
import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** In the service's package, so the test can play the system's calls to its protected methods. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class HomeButtonTest {
    @Test
    public void instructionsThenSettingsThenHomeHidesOverlay() {
        AodApplication app = Phone.start(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.home_enabled).performClick();
        for (int text : new int[] {R.string.accessibility_instruction_1, R.string.accessibility_instruction_2,
                R.string.accessibility_instruction_3}) {
            // The latest dialog is read again on each pass, so each confirm click must have
            // produced the next dialog for the text check to match.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(text), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Called after each click and before the next dialog is read, and after the third
            // click before the started activity is checked.
            Phone.idle();
        }
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The user turns the service on in the system settings and comes back.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The flattened component name is what the enabled-services setting lists, so the service
        // is recorded as turned on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, GlobalAccessibilityService.class).flattenToString());
        // Pausing and resuming stands for the return from system settings; the switch is expected
        // to be gone only after this.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.home_enabled).getVisibility());
        GlobalAccessibilityService service = Robolectric.setupService(GlobalAccessibilityService.class);
        service.onServiceConnected();

        Phone.screenOff(app);
        // With the screen off, app switch is consumed (true) and leaves the overlay showing.
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APP_SWITCH)));
        assertTrue(app.isOverlayShowing());
        // Home is passed on (false) and hides the overlay.
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(app.isOverlayShowing());
        // With the overlay hidden, app switch is no longer consumed.
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APP_SWITCH)));

        Phone.screenOff(app);
        // The overlay must still show before each event, so window changes from the system UI and
        // from the app itself keep it. Only the third package's event leaves it hidden, which the
        // check after the loop confirms.
        for (String source : new String[] {"com.android.systemui", app.getPackageName(), "com.example.mail"}) {
            assertTrue(source, app.isOverlayShowing());
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setPackageName(source);
            service.onAccessibilityEvent(event);
        }
        assertFalse(app.isOverlayShowing());
    }
}
