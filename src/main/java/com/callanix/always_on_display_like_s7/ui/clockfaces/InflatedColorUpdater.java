/*
 * Runs when InflatedTextClock's colour option changes, copying the option's value, taken from
 * index 0, into that clock's time view text colour.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import com.callanix.always_on_display_like_s7.ui.overlay.ValueItem;

@SuppressWarnings("WeakerAccess")
class InflatedColorUpdater implements Runnable {

    final InflatedTextClock owner;

    InflatedColorUpdater(InflatedTextClock owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.timeView.setTextColor(((ValueItem) owner.options.get(0)).getValue());
    }
}
