/*
 * One row of the app picker: the package name, label and icon are fixed at creation. The selected
 * flag changes whenever the row's checkbox toggles, and it is read when the checked packages are
 * collected.
 */
package com.callanix.always_on_display_like_s7.ui.appselect;

import android.graphics.drawable.Drawable;

public class AppEntry {

	private boolean selected;
	private final CharSequence packageName;
	private final CharSequence label;
	private final Drawable icon;

	public AppEntry(final boolean selected, final CharSequence packageName, final CharSequence label, final Drawable icon) {
		super();
		this.selected = selected;
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public CharSequence getPackageName() {
		return packageName;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public CharSequence getLabel() {
		return label;
	}
}
