package lib.ads;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * A class for pre-loading and even re-loading interstitial ads.
 *
 */
public final class InterstitialLoader {
    /**
     * The interstitial being loaded.
     */
    final InterstitialAd interstitialAd;

    /**
     * The current activity.
     */
    private final Activity activity;

    /**
     * The class constructor.
     *
     * @param activity The current activity
     * @param adUnitIdRes The resource ID referring to an ad unit identifier
     */
    public InterstitialLoader(Activity activity, int adUnitIdRes) {
        // The id is read through the activity's resources, so adUnitIdRes must name a string
        // resource in this app.
        String adUnitId = activity.getResources().getString(adUnitIdRes);
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        // The listener is attached before the first load below, so that load's callbacks already
        // reach it.
        interstitialAd.setAdListener(new LoaderListener(this));
        loadAd();
    }

    /**
     * Start the loading of an interstitial ad.
     */
    final void loadAd() {
        // Posted to the UI thread because RetryThread calls this from a background thread.
        activity.runOnUiThread(new LoadRunnable(this));
    }

    /**
     * Show the interstitial ad if it has been loaded.
     */
    public void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
