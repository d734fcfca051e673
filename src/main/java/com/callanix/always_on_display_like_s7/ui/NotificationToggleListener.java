/*
 * Handles the notification-counts switch: it stores the new state, and when turning on it asks
 * NotificationListener for listener access before revealing the dependent controls. Without access
 * it marks the activity's notifPending flag and switches enableSwitch back off. Each dependent
 * control is shown or hidden through its parent container, and the alpha bar and gravity spinner
 * also require the show-notifications setting.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.services.NotificationListener;

class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    NotificationToggleListener(SettingsActivity settingsActivity, AodApplication aodApplication, CompoundButton countsSwitch, CompoundButton notificationsSwitch, SeekBar alphaBar, Spinner gravitySpinner) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
        this.enableSwitch = countsSwitch;
        this.dependentSwitch = notificationsSwitch;
        this.seekBar = alphaBar;
        this.spinner = gravitySpinner;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;
    final CompoundButton enableSwitch;
    final CompoundButton dependentSwitch;
    final SeekBar seekBar;
    final Spinner spinner;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The state is stored before the access check, so a denied request leaves true stored
        // unless unchecking enableSwitch calls a listener that writes false.
        aodApplication.setShowCounts(isChecked);
        if (isChecked) {
            if (!NotificationListener.requestListenerAccess(settingsActivity)) {
                settingsActivity.notifPending = true;
                // If this listener is the one registered on enableSwitch, this call re-enters it
                // with false, which stores false and hides all three containers.
                enableSwitch.setChecked(false);
            }
            else {
                ((View) dependentSwitch.getParent()).setVisibility(View.VISIBLE);
                // The alpha and position controls also depend on the separate show-notifications
                // setting.
                if (aodApplication.isShowNotifications()) {
                    ((View) seekBar.getParent()).setVisibility(View.VISIBLE);
                    ((View) spinner.getParent()).setVisibility(View.VISIBLE);
                }
                else {
                    ((View) seekBar.getParent()).setVisibility(View.GONE);
                    ((View) spinner.getParent()).setVisibility(View.GONE);
                }
            }
        }
        else {
            ((View) dependentSwitch.getParent()).setVisibility(View.GONE);
            ((View) seekBar.getParent()).setVisibility(View.GONE);
            ((View) spinner.getParent()).setVisibility(View.GONE);
        }
    }
}
