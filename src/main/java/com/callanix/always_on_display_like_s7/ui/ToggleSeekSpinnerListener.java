/*
 * Stores the show-notifications flag and then makes the alpha bar's and gravity spinner's parent
 * containers VISIBLE when checked or GONE when unchecked. Only this flag is consulted; the counts
 * condition is applied by NotificationToggleListener when the counts switch changes.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.callanix.always_on_display_like_s7.AodApplication;

/**
 * Shows or hides the alpha seek bar and position spinner containers. NotificationToggleListener
 * reads the same setting.
 */
class ToggleSeekSpinnerListener implements CompoundButton.OnCheckedChangeListener {
    ToggleSeekSpinnerListener(SettingsActivity settingsActivity, AodApplication aodApplication, SeekBar alphaBar, Spinner gravitySpinner) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
        this.seekBar = alphaBar;
        this.spinner = gravitySpinner;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;
    final SeekBar seekBar;
    final Spinner spinner;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        aodApplication.setShowNotifications(isChecked);
        // GONE removes the containers from layout so the space they took is reclaimed, unlike
        // INVISIBLE.
        if (isChecked) {
            ((View) seekBar.getParent()).setVisibility(View.VISIBLE);
            ((View) spinner.getParent()).setVisibility(View.VISIBLE);
        }
        else {
            ((View) seekBar.getParent()).setVisibility(View.GONE);
            ((View) spinner.getParent()).setVisibility(View.GONE);
        }
    }
}
