/*
 * Shows an analog clock as a Section. attachTo creates an AnalogClockView and adds it to the
 * container, refresh asks that view to redraw, and setShowSeconds turns its second hand on or off.
 * The other setters do nothing, so this face ignores counts, battery, date and the 24-hour
 * setting. attachTo must run before refresh or setShowSeconds, because both use the view it
 * creates.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.callanix.always_on_display_like_s7.ui.overlay.Section;

import java.util.ArrayList;
import java.util.Collection;

public final class AnalogClockFace implements Section {

    /**
     * Stays empty, so this face offers no user options through getItems.
     */
    private final Collection options = new ArrayList<>(0);

    private AnalogClockView analogView = null;

    @Override
    public Collection getItems() {
        return options;
    }

    @Override
    public void refresh() {
        // invalidate only schedules a redraw; onDraw reads the clock at draw time, so each refresh
        // shows the current time.
        analogView.invalidate();
    }

    @Override
    public void setNotificationCount(int count) {
    }

    @Override
    public void attachTo(ViewGroup container) {
        Context context = container.getContext();
        analogView = new AnalogClockView(context);
        container.addView(analogView);
    }

    @Override
    public void setUse24Hour(boolean enabled) {
    }

    @Override
    public void relayout() {
    }

    @Override
    public void setMissedCallCount(int count) {
    }

    @Override
    public void setShowSeconds(boolean show) {
        // Showing seconds toggles the second hand; analogView exists only after attachTo.
        analogView.setShowSecondHand(show);
    }

    @Override
    public void setBatteryLevel(int level) {

    }

    @Override
    public void setShowDate(boolean show) {
    }

    @Override
    public void setShowCounts(boolean show) {
    }

    @Override
    public void setShowBattery(boolean show) {

    }
}
