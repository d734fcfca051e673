/*
 * Checks the alert screen both ways. A message shown without the exit flag closes on Back and
 * leaves the app running. One shown with the flag is started with FLAG_ACTIVITY_NEW_TASK and
 * disables and stops the app when OK is pressed. Each alert is built from the intent the
 * application last started, so show must be called before that intent is taken.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callanix.always_on_display_like_s7.ui.AlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AlertTest {
    @Test
    public void okOrBackClosesAndExitDisablesTheApp() {
        AodApplication app = Phone.start(true);
        AlertActivity.show(app, "Call log needed", false);
        // show only starts an activity, so the test builds it from the captured intent to inspect
        // its text and finishing state.
        Activity alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Call log needed", ((TextView) alert.findViewById(R.id.text)).getText().toString());
        alert.onBackPressed();
        assertTrue(alert.isFinishing());
        assertFalse(app.isDisabledByUser());
        assertTrue(app.isRunning());

        // The true flag is what makes OK disable the app, where Back above only closed the alert.
        AlertActivity.show(app, "Cannot draw", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        TextView text = alert.findViewById(R.id.text);
        assertEquals("Cannot draw", text.getText().toString());
        // The OK button follows the message.
        ((ViewGroup) text.getParent()).getChildAt(1).performClick();
        assertTrue(alert.isFinishing());
        assertTrue(app.isDisabledByUser());
        assertFalse(app.isRunning());
    }
}
