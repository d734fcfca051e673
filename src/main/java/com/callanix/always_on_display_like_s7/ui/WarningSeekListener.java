/*
 * Writes the brightness as progress divided by the bar's maximum on every change and again on
 * release. The first release at a non-zero position also shows a dialog with the activity's
 * batteryMessage.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.app.AlertDialog;
import android.widget.SeekBar;

import com.callanix.always_on_display_like_s7.AodApplication;

class WarningSeekListener implements SeekBar.OnSeekBarChangeListener {
    WarningSeekListener(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
        // The once-only flag lives in this instance, so a new listener shows the message again.
        warningShown = false;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;
    private boolean warningShown;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With a maximum of 100, progress 25 stores 0.25 and progress 100 stores 1.0.
        aodApplication.setBrightness((float) progress / seekBar.getMax());
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // The message is shown only once, the first time a non-zero value is chosen
        if (!warningShown && progress != 0) {
            warningShown = true;

            // The OK button has no listener, so pressing it only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity)
                    .setPositiveButton(android.R.string.ok, null).setMessage(settingsActivity.batteryMessage);
            builder.show();
        }
        int maxValue = seekBar.getMax();
        aodApplication.setBrightness((float) progress / maxValue);
    }
}
