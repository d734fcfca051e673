/*
 * Copies each checkbox change into its AppEntry, so the choice survives row recycling and is what
 * getSelectedPackages later reads.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ViewHolder holder;
	final AppEntry entry;

	CheckChangeListener(	ViewHolder holder, AppEntry entry) {
        this.holder = holder;
        this.entry = entry;
    }

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		entry.setSelected(checked);
	}
}
