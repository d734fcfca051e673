// Stand-in for the ads SDK's AdListener: ad events with empty default handlers.
package com.google.android.gms.ads;

/**
 * Receives ad events. Every handler does nothing unless overridden.
 */
public abstract class AdListener {
    /**
     * Called when an ad fails to load.
     *
     * @param errorCode The reason the ad failed
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * Called when a shown ad is closed.
     */
    public void onAdClosed() {
    }
}
