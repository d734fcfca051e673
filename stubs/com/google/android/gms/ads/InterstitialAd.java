// Stand-in for the ads SDK's InterstitialAd: there is no ad server, so every load fails
// as it would on an offline phone.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A fullscreen ad that never loads.
 */
public final class InterstitialAd {
    /**
     * The handler that delivers load results on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The listener for ad events, or null.
     */
    private AdListener listener = null;

    /**
     * The class constructor.
     *
     * @param context The context the ad is shown from
     */
    public InterstitialAd(Context context) {
    }

    /**
     * Set the ad unit id. With no ad server nothing reads it.
     *
     * @param adUnitId The ad unit id
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Set the listener for ad events.
     *
     * @param listener The listener
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Start loading an ad. The failure is posted to the main thread, as a real load reports
     * it later rather than during this call.
     *
     * @param request The ad request
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Whether an ad is loaded and ready to show.
     *
     * @return false, as nothing is ever loaded
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Show the loaded ad. Nothing is ever loaded, so there is nothing to show.
     */
    public void show() {
    }
}
