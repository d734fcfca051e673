package com.callanix.always_on_display_like_s7.ui;

import android.widget.CompoundButton;

import com.callanix.always_on_display_like_s7.AodApplication;

/**
 * Stores the in-pocket switch state on every change, including changes made through setChecked
 * from code.
 */
class ShowOnLockListener implements CompoundButton.OnCheckedChangeListener {
    ShowOnLockListener(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        aodApplication.setInPocketEnabled(b);
    }
}
