/*
 * Shows the current date, formatted with the context's date format, in an auto-sized text view
 * added to a parent. attachTo must run before refresh or setShowDate, because it creates both the
 * format and the view. Its single item holds the text color, light gray by default. Most setters
 * are empty.
 */
package com.callanix.always_on_display_like_s7.ui.clock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.ui.overlay.Section;
import com.callanix.always_on_display_like_s7.ui.overlay.ValueItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import lib.common.ui.AutoSizedTextView;

public class DateTextView implements Section {
	/**
	 * ColorUpdater reads index 0, so the color item must stay first.
	 */
	final List items = new ArrayList(1);
	AutoSizedTextView dateView = null;
	private DateFormat dateFormat = null;
	
	public DateTextView() {
		items.add(new ValueItem(R.string.date_text_color, Color.LTGRAY, new ColorUpdater(this)));
	}
	
	public Collection getItems() {
		return items;
	}

	public void refresh() {
		Date currentTime = Calendar.getInstance().getTime();
		String dateTime = dateFormat.format(currentTime);
		dateView.setText(dateTime);
	}

	public void setNotificationCount(int count) {
	}

	public void attachTo(ViewGroup parent) {
		Context context = parent.getContext();
		
		// The format is read only here, so a later change to the date setting shows after the next
		// attachTo.
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
		
		dateView = new AutoSizedTextView(context);
		dateView.setTextColor(Color.LTGRAY);
		dateView.setBackgroundColor(Color.BLACK);
		parent.addView(dateView);
	}

	public void setUse24Hour(boolean enabled) {
	}

	public void relayout() {
	}

	public void setMissedCallCount(int count) {
	}

	public void setShowSeconds(boolean show) {
	}

	public void setBatteryLevel(int level) {
	}

	public void setShowDate(boolean show) {
		// GONE rather than INVISIBLE, so the hidden date frees its layout space.
		int visibility = show ? View.VISIBLE : View.GONE;
		dateView.setVisibility(visibility);
	}

	public void setShowCounts(boolean show) {
	}

	public void setShowBattery(boolean show) {
	}
}
