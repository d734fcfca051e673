package lib.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * Shared AdMob ad request.
 *
 */
public final class AdRequests {
    /**
     * The ad request used when loading interstitial ads.
     */
    public static final AdRequest REQUEST = new AdRequest.Builder()
            .addTestDevice("092D5BAEC0D13BD777873662BEFD9C90")
            .addTestDevice("65E271ED1D340209AE84CEE3E0A2CB09")
            .addTestDevice("DEEEF295B2DF58E59A8C0792E8D6F5BC")
            .addTestDevice("08DDE2A12E2C37CD98CA154E6A5CA92A")
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build();
}
