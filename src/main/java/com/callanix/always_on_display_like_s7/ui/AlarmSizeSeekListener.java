/*
 * Converts the seek bar position into a date-height scale and stores it in the application. Both a
 * progress change and the end of a drag end up in onStopTrackingTouch, which reads the bar's
 * current progress rather than the callback argument.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.widget.SeekBar;

import com.callanix.always_on_display_like_s7.AodApplication;

class AlarmSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    AlarmSizeSeekListener(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwarding makes the stored height follow the thumb while dragging instead of only on
        // release.
        onStopTrackingTouch(seekBar);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The 0.05 offset keeps the date height above zero: progress 0 gives 0.05, and progress
        // 100 gives 1.05.
        float scale = (float) seekBar.getProgress()/ 100f + 0.05f;
        aodApplication.setDateHeight(scale);
    }
}
