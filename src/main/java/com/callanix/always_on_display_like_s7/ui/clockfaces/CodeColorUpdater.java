/*
 * Runs when CodeTextClock's colour option changes, copying that option's value, taken from index
 * 0, into the time view's text colour.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import com.callanix.always_on_display_like_s7.ui.overlay.ValueItem;

@SuppressWarnings("WeakerAccess")
class CodeColorUpdater implements Runnable {

    final CodeTextClock owner;

    CodeColorUpdater(CodeTextClock owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.timeView.setTextColor(((ValueItem) owner.options.get(0)).getValue());
    }
}
