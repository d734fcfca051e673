/*
 * Shows the time as text in a view built in code. attachTo creates an AutoSizedTextView, adds it,
 * and calls setShowSeconds(true), which goes through updateFormat to choose a SimpleDateFormat
 * pattern and a matching sizing sample. refresh formats the current time with that pattern. The
 * only option is the text colour, and its CodeColorUpdater writes the chosen colour into the view.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.ui.overlay.Section;
import com.callanix.always_on_display_like_s7.ui.overlay.ValueItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import lib.common.ui.AutoSizedTextView;

/**
 * Simple clock replica implemented in pure java.
 *
 * @see InflatedTextClock for xml implementation
 */
public final class CodeTextClock implements Section {

    /**
     * Index 0 must stay the colour ValueItem, because CodeColorUpdater reads it by position.
     * Package-private so that updater can reach it.
     */
    final List options = new ArrayList<>(1);
    /**
     * Null until attachTo; package-private so CodeColorUpdater can set its colour.
     */
    AutoSizedTextView timeView = null;
    private DateFormat dateFormat = null;
    private boolean showSeconds = true;
    private boolean use24Hour = true;

    /**
     * Constructor initializes the list of options
     */
    public CodeTextClock() {
        options.add(new ValueItem(R.string.clock_text_color, Color.LTGRAY, new CodeColorUpdater(this)));
    }

    /**
     * Uses timeView, so setUse24Hour and setShowSeconds must not be called before attachTo.
     */
    private void updateFormat() {
        if (use24Hour) {
            // HH runs 00–23, so 13:05:09 prints as "13:05:09"; the formatter uses the default
            // locale.
            dateFormat = new SimpleDateFormat(showSeconds ? "HH:mm:ss" : "HH:mm");
            // Each pattern is paired with a sample of the same shape, so a format change also
            // changes the text passed to setTextForSize.
            timeView.setTextForSize(showSeconds ? "88:88:88" : "88:88");
        } else {
            // hh runs 01–12 and a appends the AM/PM marker, so 13:05 prints as "01:05 PM" without
            // seconds.
            dateFormat = new SimpleDateFormat(showSeconds ? "hh:mm:ss a" : "hh:mm a");
            timeView.setTextForSize(showSeconds ? "88:88:88 AM" : "88:88 AM");
        }
    }

    @Override
    public Collection getItems() {
        return options;
    }

    @Override
    public void refresh() {
        // Calendar.getInstance uses the default time zone and locale.
        Date now = Calendar.getInstance().getTime();
        // Throws if dateFormat is still null; it is set once attachTo calls setShowSeconds(true).
        String sameTime = dateFormat.format(now);
        timeView.setText(sameTime);
    }

    @Override
    public void setNotificationCount(int count) {
    }

    @Override
    public void attachTo(ViewGroup container) {
        Context context = container.getContext();

        timeView = new AutoSizedTextView(context);
        timeView.setTextColor(Color.LTGRAY);
        timeView.setBackgroundColor(Color.BLACK);

        container.addView(timeView);

        // This call creates the first dateFormat. It also switches seconds back on, while
        // use24Hour keeps its current value.
        setShowSeconds(true);
    }

    @Override
    public void setUse24Hour(boolean enabled) {
        use24Hour = enabled;
        updateFormat();
    }

    @Override
    public void relayout() {
    }

    @Override
    public void setMissedCallCount(int count) {
    }

    @Override
    public void setShowSeconds(boolean show) {
        showSeconds = show;
        updateFormat();
    }

    @Override
    public void setBatteryLevel(int level) {
    }

    @Override
    public void setShowDate(boolean show) {
    }

    @Override
    public void setShowCounts(boolean show) {
    }

    @Override
    public void setShowBattery(boolean show) {
    }
}
