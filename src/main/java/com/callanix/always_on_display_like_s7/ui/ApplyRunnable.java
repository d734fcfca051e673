/*
 * Wraps the application's refreshSettings call in a Runnable, so a settings reload can be handed
 * to any code that takes one and run later.
 */
package com.callanix.always_on_display_like_s7.ui;

import com.callanix.always_on_display_like_s7.AodApplication;

class ApplyRunnable implements Runnable {
    ApplyRunnable(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;

    @Override
    public void run() {
        aodApplication.refreshSettings();
    }
}
