/*
 * Applies the ads-removed state to the open settings screen. The application flag is written
 * before any view work, so it takes effect even when neither view is found.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.view.View;
import android.view.ViewManager;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;
import com.google.android.gms.ads.AdView;

/**
 * Sets ads-removed, which RefreshThread checks before queuing each fullscreen ad, then removes
 * the banner and the remove-ads button.
 */
class AdRemovalRunnable implements Runnable {
    AdRemovalRunnable(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    final SettingsActivity settingsActivity;

    @Override
    public void run() {
        ((AodApplication) settingsActivity.getApplication()).setAdsRemoved(true);
        AdView adView = (AdView) settingsActivity.findViewById(R.id.adBanner);
        // Each view is looked up fresh and skipped when absent, so a second run, after both views
        // have been detached, only sets the flag again.
        if (adView != null) {
            ((ViewManager)adView.getParent()).removeView(adView);
        }
        View removeAdsButton = settingsActivity.findViewById(R.id.remove_ads);
        if (removeAdsButton != null) {
            ((ViewManager)removeAdsButton.getParent()).removeView(removeAdsButton);
        }
    }
}
