/*
 * Builds the AppListAdapter off the UI thread and stores it in slot 0 of the shared holder, where
 * DialogSetup reads it once this run has finished.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.content.Context;

import java.util.List;

final class AdapterLoader implements Runnable {
	final AppListAdapter[] adapterHolder;
	final Context context;
	final List selected;

	AdapterLoader(AppListAdapter[] adapterHolder, Context context, List selected) {
		this.adapterHolder = adapterHolder;
		this.context = context;
		this.selected = selected;
	}

	@Override
	public void run() {
		adapterHolder[0] = new AppListAdapter(context, selected);
	}
}
