package com.callanix.always_on_display_like_s7;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class OverlayTest {
    @Test
    public void screenOffShowsTheOverlay() {
        AodApplication application = Phone.start(true);
        assertTrue(application.isRunning());
        Phone.screenOff(application);
        assertTrue(application.isOverlayShowing());
    }
}
