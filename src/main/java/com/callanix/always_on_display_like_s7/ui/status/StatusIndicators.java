/*
 * Shows notification and missed-call counts and the battery level as SVG icons with text, inflated
 * from a layout into the parent. attachTo must run before any setter, because it finds the views,
 * reads the fill fractions and the battery image's aspect ratio, and starts both counts at zero.
 * setBatteryLevel picks one color by threshold and hands the level to a BatteryLevelUpdater, which
 * reads the package-private battery fields to place the bar. The enabled flag from setShowCounts
 * also gates notification updates.
 */
package com.callanix.always_on_display_like_s7.ui.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.ui.overlay.Section;

import java.util.ArrayList;
import java.util.Collection;

import lib.common.ui.AutoSizedTextView;
import lib.common.ui.RectView;
import lib.svg.ui.SvgButton;

public class StatusIndicators implements Section {
	private final Collection items = new ArrayList(0);
	private SvgButton notifIcon = null;
	private SvgButton callIcon = null;
	SvgButton batteryIcon = null;
	private AutoSizedTextView notifText = null;
	private AutoSizedTextView callsText = null;
	private AutoSizedTextView batteryText = null;
	RectView batteryLevelView = null;
	private View batteryContainer = null;
	private boolean enabled = true;
	/**
	 * These are fractions of the battery image width where the fill starts and where a full fill
	 * ends. attachTo loads both from resources.
	 */
	float leftFraction = 0;
	float rightFraction = 1;
	// width-to-height ratio of the battery image
	float batteryAspect = 1;

	public Collection getItems() {
		return items;
	}

	public void refresh() {
	}

	/**
	 * Count -1, or enabled being false after setShowCounts(false), hides the notification views. 0
	 * blanks the text and grays the icon; any other count is shown as text.
	 */
	public void setNotificationCount(int count) {
		if (count != -1 && enabled) {
			notifIcon.setVisibility(View.VISIBLE);
			notifText.setVisibility(View.VISIBLE);
			if (count == 0) {
				notifText.setText("");
				// Multiplying by dark gray dims the icon for zero, and the other branch clears the
				// filter. invalidate is needed because changing the paint alone does not redraw
				// the view.
				notifIcon.getPaint().setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY));
				notifIcon.invalidate();
			} else {
				notifText.setText(String.valueOf(count));
				notifIcon.getPaint().setColorFilter(null);
				notifIcon.invalidate();
			}
		} else {
			notifIcon.setVisibility(View.GONE);
			notifText.setVisibility(View.GONE);
		}
	}

	public void attachTo(ViewGroup parent) {
		Context context = parent.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to parent and returns parent, so the
		// lookups below search the whole parent.
		View root = inflater.inflate(R.layout.sk_notif, parent);

		notifIcon = (SvgButton) root.findViewById(R.id.notif_image);
		callIcon = (SvgButton) root.findViewById(R.id.call_image);
		batteryIcon = (SvgButton) root.findViewById(R.id.battery_image);
		notifText = (AutoSizedTextView) root.findViewById(R.id.notif_text);
		callsText = (AutoSizedTextView) root.findViewById(R.id.calls_text);
		batteryText = (AutoSizedTextView) root.findViewById(R.id.battery_text);
		batteryContainer = root.findViewById(R.id.battery_container);
		notifText.setBackgroundColor(Color.TRANSPARENT);
		notifText.setTextColor(Color.WHITE);
		callsText.setBackgroundColor(Color.TRANSPARENT);
		callsText.setTextColor(Color.WHITE);
		batteryText.setBackgroundColor(Color.TRANSPARENT);
		batteryText.setTextColor(Color.WHITE);
		batteryLevelView = new RectView(context);
		((ViewGroup) root.findViewById(R.id.battery_level)).addView(batteryLevelView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A base and parent base of 1 give the raw fraction, so 10% loads as 0.1.
		leftFraction = parent.getResources().getFraction(R.fraction.sk_battery_left, 1, 1);
		rightFraction = parent.getResources().getFraction(R.fraction.sk_battery_right, 1, 1);
		batteryAspect = batteryIcon.getImage().getAspectRatio();
		// Zero blanks both texts and dims both icons, and it also makes the notification views
		// visible.
		setNotificationCount(0);
		setMissedCallCount(0);
	}

	public void setUse24Hour(boolean enabled) {
	}

	public void relayout() {
	}

	/**
	 * There is no -1 or enabled check here, so this count's visibility follows only setShowCounts.
	 */
	public void setMissedCallCount(int count) {
		if (count == 0) {
			callsText.setText("");
			callIcon.getPaint().setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY));
			callIcon.invalidate();
		} else {
			callsText.setText(count + "");
			callIcon.getPaint().setColorFilter(null);
			callIcon.invalidate();
		}
	}

	public void setShowSeconds(boolean show) {
	}

	public void setBatteryLevel(int level) {
		batteryText.setText(level + "%");
		int levelColor;
		// Over 50 is light gray, 26 to 50 is yellow, and 25 or less is red. For example, 50 gives
		// yellow and 25 gives red.
		if (level > 50) {
			levelColor = Color.LTGRAY;
		} else if (level > 25) {
			levelColor = Color.YELLOW;
		} else {
			levelColor = Color.RED;
		}
		// Take a 200x100 icon, batteryAspect 1, fractions 0.1 and 0.9, and level 50. wh is 2,
		// which gives scale 0.5 and dx 0.25, so the bar's edges become 0.30 and 0.50, half the
		// 0.40 span of a full battery.
		batteryLevelView.setDrawListener(new BatteryLevelUpdater(this, level));
		batteryLevelView.setRectColor(levelColor);
		batteryText.setTextColor(levelColor);
		batteryIcon.getPaint().setColorFilter(new PorterDuffColorFilter(levelColor, PorterDuff.Mode.MULTIPLY));
		batteryIcon.invalidate();
	}

	public void setShowDate(boolean show) {
	}

	public void setShowCounts(boolean show) {
		// Also gates later setNotificationCount calls. Showing views here ignores the last count.
		enabled = show;
		int visibility = show ? View.VISIBLE : View.GONE;
		callsText.setVisibility(visibility);
		callIcon.setVisibility(visibility);
		notifText.setVisibility(visibility);
		notifIcon.setVisibility(visibility);
	}

	public void setShowBattery(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		batteryContainer.setVisibility(visibility);
		batteryText.setVisibility(visibility);
	}
}
