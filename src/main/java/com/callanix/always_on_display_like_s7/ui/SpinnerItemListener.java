package com.callanix.always_on_display_like_s7.ui;

import android.view.View;
import android.widget.AdapterView;

import com.callanix.always_on_display_like_s7.AodApplication;

class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;

    SpinnerItemListener(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The raw spinner position is passed as the notification gravity, so reordering the
        // spinner entries changes which gravity each entry selects.
        aodApplication.setNotificationGravity(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
