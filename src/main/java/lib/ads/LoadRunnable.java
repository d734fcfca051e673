package lib.ads;

/**
 * Loads an interstitial ad.
 *
 */
class LoadRunnable implements Runnable {
    /**
     * The loader related to the ad being loaded.
     */
    final InterstitialLoader loader;

    /**
     * The class constructor.
     *
     * @param loader The loader related to the ad being loaded
     */
    LoadRunnable(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Runs on the UI thread, and every load reuses the single shared request in AdRequests.
        loader.interstitialAd.loadAd(AdRequests.REQUEST);
    }
}
