/*
 * Dismisses the dialog, replaces the caller's list contents in place with the checked packages,
 * then runs the callback, which therefore sees the updated list.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final DialogSetup setup;

	OkClickListener(DialogSetup setup) {
        this.setup = setup;
    }

	@Override
	public void onClick(View view) {
		setup.dialog.dismiss();
		setup.selected.clear();
		setup.selected.addAll(setup.adapterHolder[0].getSelectedPackages());
		setup.onDone.run();
	}
}
