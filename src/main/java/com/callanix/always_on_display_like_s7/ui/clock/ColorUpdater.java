/*
 * Sets the owner's date view text color to the value of the owner's first item, a ValueItem.
 */
package com.callanix.always_on_display_like_s7.ui.clock;

import com.callanix.always_on_display_like_s7.ui.overlay.ValueItem;

class ColorUpdater implements Runnable {
	final DateTextView owner;
	ColorUpdater(DateTextView owner) {
		this.owner = owner;
	}
	public void run() {
		owner.dateView.setTextColor(((ValueItem)owner.items.get(0)).getValue());
	}
}
