/*
 * Tests billing at two levels. The first test binds a recording StoreBillingService, taps Remove
 * ads and checks the order of store calls. It then checks that a purchase signed by a foreign key
 * leaves the banner and isAdsRemoved unchanged, and that the purchases file is encrypted and
 * decodes through CipherStreams to an array holding no_ads. The second test feeds hand-built
 * result intents to Billing.onActivityResult and counts the states its PurchaseListener receives.
 */
package com.callanix.always_on_display_like_s7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.StoreBillingService;
import com.callanix.always_on_display_like_s7.ui.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.billing.Billing;
import lib.billing.Purchase;
import lib.billing.PurchaseListener;
import lib.common.CipherStreams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class BillingTest {
    /**
     * Request code given to every Billing built here; results arriving with any other code are
     * ignored.
     */
    private static final int REQUEST = 1005;

    @Test
    public void removeAdsGoesThroughTheStoreAndAdsStay() throws Exception {
        AodApplication application = Phone.start(true);
        Store store = new Store();
        Phone.bindStore(application, store);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Phone.idle();
        File file = new File(settings.getFilesDir(), "purchases");
        settings.findViewById(R.id.remove_ads).performClick();
        Phone.idle();
        // With nothing owned, the first tap only asks for a buy intent, and the purchases file is
        // not created.
        assertEquals(Arrays.asList("buy no_ads"), store.calls);
        assertFalse(file.exists());

        // The store now reports no_ads as owned, signed with a key that is not the app's.
        KeyPair other = keys();
        String data = "{\"productId\":\"no_ads\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        store.addOwnedItem("no_ads", "t1", sign(other, data));
        settings.findViewById(R.id.remove_ads).performClick();
        Phone.idle();
        // After the second buy request, the store is queried for details and then for purchases,
        // in the order recorded in calls.
        assertEquals(Arrays.asList("buy no_ads", "buy no_ads", "details", "purchases"), store.calls);
        assertNotNull(settings.findViewById(R.id.adBanner));
        assertFalse(application.isAdsRemoved());

        // The purchases are saved, readable only through the app's cipher.
        assertNotEquals((byte) 0xAC, Files.readAllBytes(file.toPath())[0]);
        List<String> skus = new ArrayList<>();
        // The file goes through the app's decrypting stream before it is deserialised, and the
        // stored object is an array of Purchase instances.
        try (ObjectInputStream in = new ObjectInputStream(
                CipherStreams.decryptingStream(settings, new FileInputStream(file)))) {
            for (Object purchase : (Object[]) in.readObject()) {
                skus.add(((Purchase) purchase).getSku());
            }
        }
        assertTrue(skus.contains("no_ads"));
    }

    @Test
    public void purchaseResultsAreParsedAndVerified() throws Exception {
        Activity activity = activity();
        KeyPair keys = keys();
        Listener listener = new Listener();
        Billing billing = billing(activity, keys, "codes", listener);
        String data = "{\"productId\":\"codes\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
        Intent result = result(data, sign(keys, data));
        // Response code 0 as Integer, as Long or missing is a success; the signature decides.
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, new Intent(result).putExtra("RESPONSE_CODE", 0));
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, new Intent(result).putExtra("RESPONSE_CODE", 0L));
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, result);
        // Failures follow: a signature from a fresh key pair, a signature over data with a
        // trailing space, and a signature that is not valid Base64. Each is reported as false.
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, result(data, sign(keys(), data)));
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, result(data, sign(keys, data + " ")));
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, result(data, "not base64 !"));
        // Each verified result adds true and each failed check adds false, giving three of each in
        // call order.
        assertEquals(Arrays.asList(true, true, true, false, false, false), listener.states);
        // A cancel (1) or error code, as Integer or Long, and another request's result change nothing.
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, new Intent(result).putExtra("RESPONSE_CODE", 1));
        billing.onActivityResult(REQUEST, Activity.RESULT_OK, new Intent(result).putExtra("RESPONSE_CODE", 6L));
        // REQUEST + 1 is another caller's code, so this result is dropped and adds no state.
        billing.onActivityResult(REQUEST + 1, Activity.RESULT_OK, result);
        assertEquals(6, listener.states.size());
        try {
            // A String response code is neither Integer nor Long. Billing throws
            // IllegalStateException before reporting any state, so the list stays at six.
            billing.onActivityResult(REQUEST, Activity.RESULT_OK, new Intent(result).putExtra("RESPONSE_CODE", "0"));
            fail("a response code of another type is a protocol error");
        } catch (IllegalStateException expected) {
            assertEquals(6, listener.states.size());
        }

        // The app ships with an empty key, so nothing it is sent verifies.
        Listener app = new Listener();
        // Builds Billing with the key string from the app's resources and a purchase named
        // shipped, then feeds it data signed with the test key.
        new Billing(activity, activity.getString(R.string.billing_key),
                new Purchase[] { new Purchase("shipped", false, app) }, REQUEST)
                .onActivityResult(REQUEST, Activity.RESULT_OK, result(data.replace("codes", "shipped"),
                        sign(keys, data.replace("codes", "shipped"))));
        assertEquals(Arrays.asList(false), app.states);
    }

    private static Activity activity() {
        Phone.start(false);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Billing billing(Activity activity, KeyPair keys, String sku, Listener listener) {
        // The public key is passed as Base64 of its X.509 encoding with no line breaks, which is
        // the form the constructor accepts in these tests.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        return new Billing(activity, key, new Purchase[] { new Purchase(sku, false, listener) }, REQUEST);
    }

    private static Intent result(String data, String signature) {
        return new Intent().putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call generates a new, unrelated 1024-bit RSA pair, so a signature from one pair
        // never verifies under another.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // The signature covers the UTF-8 bytes, so even one appended space changes what must
        // match.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    private static final class Listener implements PurchaseListener {
        final List<Boolean> states = new ArrayList<>();

        @Override
        public void onStateChanged(boolean purchased) {
            states.add(purchased);
        }
    }

    /** The phone's store, noting calls. */
    private static final class Store extends StoreBillingService {
        /**
         * Records each overridden call by name, adding the SKU for buy requests, then defers to
         * the parent so the store still answers.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus) {
            calls.add("details");
            return super.getSkuDetails(version, pkg, type, skus);
        }

        @Override
        public synchronized Bundle getPurchases(int version, String pkg, String type, String token) {
            calls.add("purchases");
            return super.getPurchases(version, pkg, type, token);
        }

        @Override
        public synchronized Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
            calls.add("buy " + sku);
            return super.getBuyIntent(version, pkg, sku, type, payload);
        }
    }
}
