/*
 * A tap anywhere on a row toggles its checkbox through the row's tagged ViewHolder, and the
 * checkbox listener then updates the entry.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DialogSetup setup;

	ItemClickListener(	DialogSetup setup) {
        this.setup = setup;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		((ViewHolder) view.getTag()).toggle();
	}
}
