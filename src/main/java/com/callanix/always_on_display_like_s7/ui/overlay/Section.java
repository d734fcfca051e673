package com.callanix.always_on_display_like_s7.ui.overlay;

import android.view.ViewGroup;

import java.util.Collection;

/**
 * getItems returns ValueItem elements in a fixed order, and OverlayController's saved state relies
 * on that order.
 */
public interface Section {
	void refresh();

	Collection getItems();

	void attachTo(ViewGroup parent);

	void relayout();

	void setTheme(int index);

	void setFastMode(boolean fastMode);

	void setAnimated(boolean animated);

	void setDimmed(boolean dim);

	void setPadding(int value);

	void setMargin(int value);

	void setLocked(boolean value);

	void setHidden(boolean internalHidden);
}
