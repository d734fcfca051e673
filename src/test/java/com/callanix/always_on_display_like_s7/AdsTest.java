/*
 * Checks the settings screen's ad flow under Robolectric. Shadows on AdView and InterstitialAd
 * record each banner request, each interstitial load and each isLoaded call in static fields, and
 * the interstitial shadow then forwards to the real method. The test finds the background threads
 * the activity starts by comparing against a snapshot of live threads, and interrupts them to cut
 * their sleeps short. It then buys no_ads through onStateChanged(true) and checks that the views
 * go, the refresh thread ends and no further offer is made.
 */
package com.callanix.always_on_display_like_s7;

import com.callanix.always_on_display_like_s7.ui.SettingsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.ads.AdRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The ads stand-ins are watched through shadows that note each call and then run the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
@Config(shadows = { AdsTest.Banner.class, AdsTest.Interstitial.class },
        instrumentedPackages = "com.google.android.gms.ads")
public class AdsTest {
    // Filled by Banner.loadAd; the banner never reaches the real load.
    static final List<AdRequest> bannerRequests = new ArrayList<>();
    // Filled by Interstitial.loadAd, once per first load or retry.
    static final List<AdRequest> loads = new ArrayList<>();
    // Counts isLoaded calls, each of which the test treats as one offer of the interstitial.
    static int offers;

    @Test
    public void bannerInterstitialRetriesAndOffersUntilAdsAreRemoved() throws Exception {
        AodApplication application = Phone.start(true);
        // Taken before the activity starts, so newThread only finds threads the activity created.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Phone.idle();
        assertEquals(1, bannerRequests.size());
        // assertSame rather than assertEquals: the app must pass the shared AdRequests.REQUEST
        // object itself.
        assertSame(AdRequests.REQUEST, bannerRequests.get(0));
        assertEquals(1, loads.size());
        assertSame(AdRequests.REQUEST, loads.get(0));

        // The stand-in fails every load; a retry waits 10 s, cut short here.
        Thread retry = newThread(before, "lib.ads.RetryThread");
        // Interrupting ends the wait early; the idle below then runs the retry, giving the second
        // load.
        retry.interrupt();
        retry.join(1000);
        Phone.idle();
        assertEquals(2, loads.size());
        assertSame(AdRequests.REQUEST, loads.get(1));
        newThread(before, "lib.ads.RetryThread"); // the second load failed too and waits again

        // RefreshThread offers the interstitial at once and then every 20 s (its sleep cut short).
        Thread refresh = newThread(before, "com.callanix.always_on_display_like_s7.ui.RefreshThread");
        awaitOffers(1);
        // Wakes the thread from its sleep so the second offer comes without the wait.
        refresh.interrupt();
        awaitOffers(2);

        // A purchase of no_ads removes the banner and the button, and the offers stop.
        settings.onStateChanged(true);
        Phone.idle();
        assertNull(settings.findViewById(R.id.adBanner));
        assertNull(settings.findViewById(R.id.remove_ads));
        assertTrue(application.isAdsRemoved());
        // Woken again, the thread finds ads removed and returns, so join ends and offers stays at
        // 2.
        refresh.interrupt();
        refresh.join(1000);
        assertFalse(refresh.isAlive());
        Phone.idle();
        assertEquals(2, offers);
    }

    /** The thread posts from the background, so its task may still be on the way. */
    private static void awaitOffers(int count) throws InterruptedException {
        // Polls up to 100 times at 10 ms, about one second, idling the main looper so posted work
        // runs; the exact check after it also fails on extra offers.
        for (int i = 0; i < 100 && offers < count; i++) {
            Thread.sleep(10);
            Phone.idle();
        }
        assertEquals(count, offers);
    }

    // Returns a live thread of the named class that is not yet in before, and adds it to before so
    // a later call skips it; if several match, the last one found is returned.
    private static Thread newThread(Set<Thread> before, String type) {
        Thread found = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().equals(type) && thread.isAlive()) {
                before.add(thread);
                found = thread;
            }
        }
        assertTrue("no new " + type, found != null);
        return found;
    }

    // Extends ShadowView because AdView is a view; loadAd only records the request.
    @Implements(AdView.class)
    public static class Banner extends ShadowView {
        @Implementation
        public void loadAd(AdRequest request) {
            bannerRequests.add(request);
        }
    }

    @Implements(InterstitialAd.class)
    public static class Interstitial {
        @RealObject
        private InterstitialAd real;

        @Implementation
        public void loadAd(AdRequest request) {
            loads.add(request);
            // Goes through the @Direct reflector so the real method runs instead of this shadow
            // again.
            reflector(Calls.class, real).loadAd(request);
        }

        @Implementation
        public boolean isLoaded() {
            offers++;
            return reflector(Calls.class, real).isLoaded();
        }
    }

    // Reflector view of InterstitialAd; @Direct calls reach the real code, bypassing the shadows
    // above.
    @ForType(InterstitialAd.class)
    interface Calls {
        @Direct
        void loadAd(AdRequest request);

        @Direct
        boolean isLoaded();
    }
}
