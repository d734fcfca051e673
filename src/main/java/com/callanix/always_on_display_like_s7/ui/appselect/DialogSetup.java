/*
 * Runs on the UI thread after AdapterLoader has filled the holder. It attaches the adapter to the
 * list, wires row taps, OK and Cancel, and swaps the progress view for the content container. The
 * listeners keep a reference to this object to reach the dialog, the adapter holder, the caller's
 * list and the callback.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.callanix.always_on_display_like_s7.R;

import java.util.List;

final class DialogSetup implements Runnable {
	final Dialog dialog;
	final AppListAdapter[] adapterHolder;
	final List selected;
	final Runnable onDone;

	DialogSetup(Dialog dialog, AppListAdapter[] adapterHolder, List selected, Runnable onDone) {
		this.dialog = dialog;
		this.adapterHolder = adapterHolder;
		this.selected = selected;
		this.onDone = onDone;
	}

	@Override
	public void run() {
		((AdapterView) dialog.findViewById(R.id.list)).setAdapter(adapterHolder[0]);
		((AdapterView) dialog.findViewById(R.id.list)).setOnItemClickListener(new ItemClickListener(this));
		dialog.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));
		dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		// The content is shown and the progress view hidden only now, so the user cannot press OK
		// before the adapter exists.
		dialog.findViewById(R.id.container).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.progress).setVisibility(View.GONE);
	}
}
