package lib.ads;

/**
 * A class to retry a load after at least 10 seconds.
 *
 */
final class RetryThread extends Thread {
    /**
     * The loader for the ad to be reloaded.
     */
    final InterstitialLoader loader;

    /**
     * The class constructor.
     *
     * @param loader The loader for the ad to be reloaded
     */
    RetryThread(InterstitialLoader loader) {
        this.loader = loader;
    }

    /**
     * Load the ad after 10 seconds.
     */
    @Override
    public void run() {
        try {
            // Fixed 10000 ms delay. An interrupt only cuts the wait short; the load below still
            // runs.
            sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        loader.loadAd();
    }
}
