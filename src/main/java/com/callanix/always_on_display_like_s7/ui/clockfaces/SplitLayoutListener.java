/*
 * On every layout change of the view it watches, posts a SplitWeightUpdater to the hours view. The
 * weight change then runs after the current layout pass instead of during it.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class SplitLayoutListener implements View.OnLayoutChangeListener {

    final SplitClockFace splitClock;

    SplitLayoutListener(SplitClockFace splitClock) {
        this.splitClock = splitClock;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        splitClock.hoursView.post(new SplitWeightUpdater(this));
    }
}
