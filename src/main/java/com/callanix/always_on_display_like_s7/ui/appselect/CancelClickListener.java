/*
 * Closes the dialog without touching the caller's list or running the OK callback, so the previous
 * selection stays as it was.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final DialogSetup setup;

	CancelClickListener(	DialogSetup setup) {
        this.setup = setup;
    }

	@Override
	public void onClick(View view) {
		setup.dialog.dismiss();
	}
}
