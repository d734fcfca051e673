/*
 * Scales the split clock's inner container weight by the ratio of the hours text height to the
 * hours view height, shrinking the container towards the text.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import android.widget.LinearLayout;

@SuppressWarnings("WeakerAccess")
class SplitWeightUpdater implements Runnable {

    final SplitLayoutListener layoutListener;

    SplitWeightUpdater(SplitLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void run() {

        float factor = (float) layoutListener.splitClock.hoursView.getTextBounds().height()
                / layoutListener.splitClock.hoursView.getHeight();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                layoutListener.splitClock.container.getLayoutParams();

        // Example: 180 px of text in a 240 px view gives 0.75, so a weight of 1 becomes 0.75. A
        // ratio of 0.9 or more is left alone. A zero view height yields Infinity or NaN, which
        // fails the < 0.9 test.
        if (factor < 0.9f && factor != 0 && params.weight != factor) {
            params.weight = factor * params.weight;
            layoutListener.splitClock.container.setLayoutParams(params);
        }
    }
}
