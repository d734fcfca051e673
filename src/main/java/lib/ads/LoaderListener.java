package lib.ads;

import com.google.android.gms.ads.AdListener;

/**
 * The ad listener used to manage the loading of the interstitial ad.
 *
 */
class LoaderListener extends AdListener {
    /**
     * The loader related to this listener.
     */
    final InterstitialLoader loader;

    /**
     * The class constructor.
     *
     * @param loader The loader related to this listener
     */
    LoaderListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    /**
     * Handles failed ad loads.
     *
     * @param errorCode The reason the ad failed
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Retries on a separate thread so the ten-second wait never blocks the thread delivering
        // this callback.
        new RetryThread(loader).start();
    }

    /**
     * Loads the next ad.
     */
    @Override
    public void onAdClosed() {
        // Starts the next load immediately after this callback.
        loader.loadAd();
    }
}
