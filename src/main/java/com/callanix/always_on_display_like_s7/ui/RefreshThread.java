/*
 * Posts a RefreshTask to the UI thread in a loop while the settings activity is alive and ads are
 * not removed; both conditions are rechecked only after each wait ends.
 */
package com.callanix.always_on_display_like_s7.ui;

import com.callanix.always_on_display_like_s7.AodApplication;

class RefreshThread extends Thread {
    RefreshThread(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;

    @Override
    public void run() {
        // Posts the fullscreen ad task to the UI thread every 20 seconds
        while (settingsActivity.alive && !aodApplication.isAdsRemoved()) {
            settingsActivity.runOnUiThread(new RefreshTask(this));
            try {
                sleep(20000L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the current wait short; the loop continues until one of
                // its conditions fails.
                e.printStackTrace();
            }
        }
    }
}
