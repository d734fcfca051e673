/*
 * Caches the four child views of an app row so that recycled rows are rebound without repeated
 * lookups. It also serves as the row's tag, which getView and ItemClickListener read back.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanix.always_on_display_like_s7.R;

final class ViewHolder {
	private final ImageView icon;
	private final TextView label;
	private final TextView packageName;
	private final CheckBox checkBox;

	ViewHolder(final View view) {
		icon = (ImageView) view.findViewById(R.id.image);
		label = (TextView) view.findViewById(R.id.label);
		packageName = (TextView) view.findViewById(R.id.pack_name);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// The tag is how getView recovers this holder on reuse and how ItemClickListener reaches
		// toggle.
		view.setTag(this);
	}

	void toggle() {
		checkBox.toggle();
	}

	void bind(AppEntry entry) {
		icon.setImageDrawable(entry.getIcon());
		label.setText(entry.getLabel());
		packageName.setText(entry.getPackageName());
		// The new listener is set before setChecked; otherwise, on a recycled row, setChecked
		// would fire the previous row's listener and overwrite that other entry's selection.
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, entry));
		checkBox.setChecked(entry.isSelected());
	}
}
