/*
 * Converts the seek bar position into a notification-width scale and stores it in the application,
 * both while the thumb moves and when a drag ends; onProgressChanged forwards to
 * onStopTrackingTouch, which recomputes from getProgress.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.widget.SeekBar;

import com.callanix.always_on_display_like_s7.AodApplication;

class BatteryAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    BatteryAlphaSeekListener(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sending every change through one method keeps the live value and the release value
        // computed the same way.
        onStopTrackingTouch(seekBar);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The 0.1 offset keeps the notification width above zero: progress 0 gives 0.1, and
        // progress 100 gives 1.1.
        float scale = (float) seekBar.getProgress()/ 100f + 0.1f;
        aodApplication.setNotificationWidth(scale);
    }
}
