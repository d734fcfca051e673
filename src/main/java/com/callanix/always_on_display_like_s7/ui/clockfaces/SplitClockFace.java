/*
 * Shows hours and minutes in separate text views, with the weekday and date below them, all
 * inflated from a layout. attachTo inflates the views, colours them, and registers a
 * SplitLayoutListener on the container it was given. After each layout change, that listener posts
 * a SplitWeightUpdater, which shrinks the inner LinearLayout's weight to match the hours text
 * height. relayout puts that weight back to 1. refresh writes the current time and date. attachTo
 * must run before refresh or relayout, because both use the views it finds.
 */
package com.callanix.always_on_display_like_s7.ui.clockfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callanix.always_on_display_like_s7.R;
import com.callanix.always_on_display_like_s7.ui.overlay.Section;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import lib.common.ui.AutoSizedTextView;

public class SplitClockFace implements Section {

    private final Collection options = new ArrayList<>(1);

    /**
     * The inner LinearLayout whose weight SplitWeightUpdater adjusts. It and hoursView are
     * package-private for the listener and updater.
     */
    LinearLayout container = null;
    AutoSizedTextView hoursView = null;
    private AutoSizedTextView minutesView = null;
    private AutoSizedTextView dayView = null;
    private AutoSizedTextView dateView = null;

    @Override
    public Collection getItems() {
        return options;
    }

    @Override
    public void refresh() {
        Calendar instance = Calendar.getInstance();

        // HOUR_OF_DAY always gives 0–23, because setUse24Hour is ignored here. The padding turns 7
        // into "07" and 0 into "00".
        String hourString = String.valueOf(instance.get(Calendar.HOUR_OF_DAY));
        if (hourString.length() == 1) hourString = "0" + hourString;

        String minuteString = String.valueOf(instance.get(Calendar.MINUTE));
        if (minuteString.length() == 1) minuteString = "0" + minuteString;

        hoursView.setText(hourString);
        minutesView.setText(minuteString);
        // The short weekday name in the default locale plus a comma, for example "Mon,".
        dayView.setText(instance.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + ",");
        // The day of the month is not padded, so in an English locale this gives text such as "5
        // Jan".
        dateView.setText(instance.get(Calendar.DAY_OF_MONTH) + " " + instance.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
    }

    @Override
    public void setNotificationCount(int count) {
    }

    @Override
    public void attachTo(ViewGroup container) {
        Context context = container.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressWarnings("ConstantConditions")
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.sk_s7, container);
        // this. picks the field; the parameter named container is the outer view passed in.
        this.container = rootView.findViewById(R.id.container);

        hoursView = rootView.findViewById(R.id.hours);
        minutesView = rootView.findViewById(R.id.mins);

        dayView = rootView.findViewById(R.id.day);
        dateView = rootView.findViewById(R.id.date);

        hoursView.setTextColor(Color.LTGRAY);
        hoursView.setBackgroundColor(Color.BLACK);

        minutesView.setTextColor(context.getResources().getColor(R.color.sk_gs2_circle_color));
        minutesView.setBackgroundColor(Color.BLACK);

        dayView.setTextColor(Color.LTGRAY);
        dayView.setBackgroundColor(Color.BLACK);

        dateView.setTextColor(Color.LTGRAY);
        dateView.setBackgroundColor(Color.BLACK);

        // Here container is the parameter, so the listener watches the outer container's layout,
        // not the inner field.
        container.addOnLayoutChangeListener(new SplitLayoutListener(this));
    }

    @Override
    public void setUse24Hour(boolean enabled) {
    }

    @Override
    public void relayout() {
        // The updater multiplies the current weight by its factor, so putting it back to 1
        // restores the base that the next adjustment starts from.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        params.weight = 1;
        container.setLayoutParams(params);
    }

    @Override
    public void setMissedCallCount(int count) {
    }

    @Override
    public void setShowSeconds(boolean show) {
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
