/*
 * Contract for a block that OverlayController keeps in one of three slots. It attaches to its
 * container, exposes items that the controller casts to ValueItem, and receives the display
 * settings.
 */
package com.callanix.always_on_display_like_s7.ui.overlay;

import android.view.ViewGroup;

import java.util.Collection;

public interface Section {
	void refresh();

	Collection getItems();

	void attachTo(ViewGroup parent);

	void relayout();

	void setNotificationCount(int count);

	void setShowSeconds(boolean show);

	void setUse24Hour(boolean enabled);

	void setShowDate(boolean show);

	void setMissedCallCount(int count);

	void setBatteryLevel(int level);

	void setShowCounts(boolean show);

	void setShowBattery(boolean show);
}
