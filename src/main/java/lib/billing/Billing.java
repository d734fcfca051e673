package lib.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.common.CipherStreams;
import lib.common.NetworkDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to manage transactions for in-app purchases.
 *
 */
public final class Billing {
    /**
     * All known purchases available for the application.
     */
    private static final ArrayList purchases = new ArrayList(10);

    /**
     * The activity used to start transactions.
     */
    final Activity activity;

    /**
     * Whether the billing object has been disposed.
     */
    boolean disposed = false;

    /**
     * The interface used to connect with Google Play.
     */
    IInAppBillingService service = null;

    /**
     * A connection with the Google Play Service.
     */
    private ServiceConnection serviceConnection = null;

    /**
     * The Base-64 encoded public key used for signature verification.
     */
    private final String publicKey;

    /**
     * The request code used in purchase activities.
     */
    private final int requestCode;

    /**
     * The class constructor.
     *
     * @param activity The activity used to start transactions
     * @param publicKey The Base-64 encoded public key used for signature verification
     * @param knownPurchases All known purchases available for the application
     * @param requestCode The request code used in purchase activities
     */
    public Billing(Activity activity, String publicKey, Purchase[] knownPurchases,
                   int requestCode) {
        this.activity = activity;
        this.publicKey = publicKey;
        // purchases is static, so these entries join a list shared by every Billing instance for
        // the life of the process.
        Collections.addAll(purchases, knownPurchases);
        this.requestCode = requestCode;
    }

    /**
     * Find a purchase's response code from an intent.
     *
     * @param intent The intent containing the response code
     * @return The response code as an integer
     */
    private static int getResponseCode(Intent intent) {
        // A missing response code reads as 0, the value every check here treats as success. A Long
        // is narrowed to int.
        Object responseCode = intent.getExtras().get("RESPONSE_CODE");
        int code;
        if (responseCode == null) {
            code = 0;
        } else if (responseCode instanceof Integer) {
            code = (Integer) responseCode;
        } else if (responseCode instanceof Long) {
            code = (int)((Long) responseCode).longValue();
        } else {
            // error
            String type = responseCode.getClass().getName();
            // Any other type is treated as a protocol error and thrown rather than converted.
            throw new IllegalStateException("Unexpected type for intent response code: " + type);
        }

        return code;
    }

    /**
     * Get a bundle's response code.
     *
     * @param response The bundle containing the response code
     * @return The response code as an integer
     */
    private static int getResponseCodeFromBundle(Bundle response) {
        // Same rules as getResponseCode: absent means 0, Integer or Long are accepted, and
        // anything else throws.
        Object responseCode = response.get("RESPONSE_CODE");

        int code;
        if (responseCode == null) {
            code = 0;
        } else if (responseCode instanceof Integer) {
            code = (Integer) responseCode;
        } else if (responseCode instanceof Long) {
            code = (int)((Long) responseCode).longValue();
        } else {
            // error
            String type = responseCode.getClass().getName();
            throw new IllegalStateException("Unexpected type for bundle response code: " + type);
        }

        return code;
    }

    /**
     * Wrap the input stream used to read saved purchases.
     *
     * @param inputStream An input stream
     * @return A wrapped stream
     */
    private InputStream wrapInput(InputStream inputStream) {
        // Must mirror wrapOutput. A saved file can only be read back through the matching
        // decrypting stream.
        return CipherStreams.decryptingStream(activity, inputStream);
    }

    /**
     * Wrap the output stream used to save purchases.
     *
     * @param outputStream An output stream
     * @return A wrapped stream
     */
    private OutputStream wrapOutput(OutputStream outputStream) {
        return CipherStreams.encryptingStream(activity, outputStream);
    }

    /**
     * Find a purchase by its SKU.
     *
     * @param sku The SKU associated with the purchase
     * @return The appropriate purchase, or null
     */
    private static Purchase findPurchase(String sku) {
        // Linear scan in list order where the first match wins. Later entries with the same SKU
        // are never returned.
        for (Object purchase : purchases) {
            if (((Purchase) purchase).getSku().equals(sku)) {
                return (Purchase) purchase;
            }
        }

        return null;
    }

    /**
     * Parse Google Play's purchase data and update the state of the appropriate purchase object.
     *
     * @param result The purchase data retrieved from Google Play
     * @param signature A data signature used to verify the result
     */
    private void handlePurchaseData(String result, String signature) {
        try {
            JSONObject result_json = new JSONObject(result);
            // optString yields an empty string for a missing field, so data without productId
            // looks up an empty SKU.
            String result_sku = result_json.optString("productId");
            // 0 for purchased
            boolean result_purchased = result_json.optInt("purchaseState") == 0;
            // Prefers "token" and falls back to "purchaseToken" when "token" is absent.
            String result_transaction_id =
                    result_json.optString("token", result_json.optString("purchaseToken"));

            Purchase purchase = findPurchase(result_sku);
            // Ownership is granted only when the signature verifies against publicKey and
            // purchaseState is 0. Otherwise the purchase is marked not owned.
            boolean validSignature = SignatureVerifier.verify(publicKey, result, signature);
            assert purchase != null;
            purchase.applyResult(validSignature && result_purchased, result_transaction_id, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query Google Play for purchase details, updating purchases as needed
     *
     * @param skus The SKUs to query
     * @throws BillingException an exception describing how the request failed
     */
    private void queryInventory(ArrayList skus) throws BillingException {
        try {
            // Details are fetched first, then owned items. RemoteException is wrapped so callers
            // handle a single exception type.
            fetchDetails(skus);
            restorePurchases();
        } catch (RemoteException e) {
            throw new BillingException(e);
        }
    }

    /**
     * Find a purchase by its SKU, querying Google Play as necessary.
     *
     * @param sku The SKU associated with the purchase
     * @return The appropriate purchase, or null
     */
    private Purchase findOrQueryPurchase(String sku) {
        // On a miss, runs a full refresh (disk, network and listeners) and searches again. The
        // result can still be null.
        Purchase p = findPurchase(sku);
        if (p == null) {
            getPurchases();
            p = findPurchase(sku);
        }

        return p;
    }

    /**
     * Parse details for a purchase SKU, adding or updating that product as needed.
     *
     * @param detail Details provided by Google Play
     */
    private static void parseSkuDetails(String detail) {
        try {
            JSONObject details_json = new JSONObject(detail);
            String details_sku = details_json.optString("productId");
            String details_price = details_json.optString("price");
            String details_title = details_json.optString("title");
            String details_description = details_json.optString("description");

            // A known SKU is updated in place, so listeners and saved state stay on the same
            // object. An unknown SKU is appended.
            Purchase p = findPurchase(details_sku);
            if (p != null) {
                p.setDetails(details_price, details_title, details_description);
            } else {
                purchases.add(new Purchase(details_sku, details_price,
                        details_title, details_description));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query Google Play for item details.
     *
     * @param skus The SKUs to query
     * @throws RemoteException If an issue possibly related to binder occurs
     * @throws BillingException If a response lacks details
     */
    private void fetchDetails(ArrayList skus) throws RemoteException, BillingException {
        // An empty list skips the remote call entirely.
        if (skus.isEmpty()) {
            return;
        }

        Bundle details_request = new Bundle();
        details_request.putStringArrayList("ITEM_ID_LIST", skus);

        assert service != null;
        String packageName = activity.getPackageName();
        // The constant 3 is the first argument of every service call in this class, and all of
        // them must stay in step.
        Bundle response = service.getSkuDetails(3, packageName, "inapp",
                details_request);

        // A response without DETAILS_LIST is a failure. The code is read only to build the
        // message.
        if (!response.containsKey("DETAILS_LIST")) {
            int code = getResponseCodeFromBundle(response);
            throw new BillingException("Bad Response: " + code);
        }

        ArrayList details_list = response.getStringArrayList("DETAILS_LIST");
        assert details_list != null;
        for (Object detail : details_list) {
            parseSkuDetails((String) detail);
        }
    }

    /**
     * Add purchases from Google Play to the list of purchases for the app.
     *
     * @throws RemoteException If an issue possibly related to binder occurs
     * @throws BillingException If a response lacks details or contains a bad response code
     */
    private void restorePurchases() throws RemoteException, BillingException {
        // Pages through owned items. A null token requests the first page, and each returned
        // continuation token requests the next until none comes back.
        String continuation_token = null;
        do {
            assert service != null;
            String packageName = activity.getPackageName();
            Bundle ownedItems = service.getPurchases(3, packageName,
                    "inapp", continuation_token);

            // A nonzero code aborts the restore. Pages already handled keep the results applied to
            // them.
            int code = getResponseCodeFromBundle(ownedItems);
            if (code != 0) {
                throw new BillingException("getResponseCodeFromBundle error: " + code);
            }

            // All three lists are required. A response missing any of them is rejected as a whole.
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") ||
                    !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") ||
                    !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                throw new BillingException("Bad Response");
            }

            ArrayList purchase_data_list =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList signature_list = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            assert purchase_data_list != null;
            assert signature_list != null;
            int size = purchase_data_list.size();
            // Data and signatures are paired by index, so the signature list must be at least as
            // long as the data list.
            for (int i = 0; i < size; i++) {
                handlePurchaseData((String) purchase_data_list.get(i),
                        (String) signature_list.get(i));
            }

            continuation_token = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation_token != null);
    }

    /**
     * Restore known one-time purchases from saved data.
     */
    private void loadPurchases() {
        // IOException or ClassNotFoundException is ignored, for example when no file exists yet.
        // The in-memory list then stays as it was.
        try {
            InputStream fis = wrapInput(
                    new FileInputStream(new File(activity.getFilesDir() + "/purchases")));
            ObjectInput input = new ObjectInputStream(fis);
            try {
                // Expects the Object[] written by savePurchases. Saved entries are merged into
                // known ones by SKU, and unknown SKUs are added.
                Object[] savedPurchases = (Object[]) input.readObject();
                for (Object object : savedPurchases) {
                    Purchase purchase = (Purchase) object;
                    Purchase existingPurchase = findPurchase(purchase.getSku());
                    if (existingPurchase == null) {
                        purchases.add(purchase);
                    } else {
                        existingPurchase.mergeFrom(purchase);
                    }
                }
            } finally {
                input.close();
            }
        } catch (IOException | ClassNotFoundException ignored) {
        }
    }

    /**
     * Save known one-time purchases to disk.
     */
    final void savePurchases() {
        try {
            OutputStream fos = wrapOutput(
                    new FileOutputStream(new File(activity.getFilesDir() + "/purchases")));
            ObjectOutput output = new ObjectOutputStream(fos);
            try {
                // Overwrites the file with the whole shared list as one Object[], so Purchase must
                // remain serializable for this write and the read in loadPurchases.
                output.writeObject(purchases.toArray());
            } finally {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates details about previously saved purchases and returns all known purchases.
     *
     * @return all known purchases
     */
    public Iterable getPurchases() {
        // SKUs are collected before loadPurchases, so entries added from disk are not part of this
        // details query.
        int count = purchases.size();
        ArrayList skus = new ArrayList(count);
        for (Object p : purchases) {
            skus.add(((Purchase) p).getSku());
        }

        loadPurchases();

        // true may show a dialog when offline. Offline, disk state is still loaded and listeners
        // are still notified, but nothing is queried or saved.
        if (isAvailable(true)) {
            try {
                queryInventory(skus);
            } catch (BillingException e) {
                e.printStackTrace();
            }

            // Saved even when the query failed, so whatever loadPurchases merged is persisted.
            savePurchases();
        }

        for (Object p : purchases) {
            ((Purchase) p).notifyListener();
        }

        // Returns the live shared list, not a copy.
        return purchases;
    }

    /**
     * Connect to Google Play.
     */
    public void connect() {
        if (disposed) {
            throw new IllegalStateException("Billing was disposed of, so it cannot be used.");
        }

        // Does nothing while a service is already set.
        if (service == null) {
            serviceConnection = new BillingServiceConnection(this);

            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Restricting the intent to this package means only that app's service can be bound.
            intent.setPackage("com.android.vending");
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> serviceIntents = packageManager.queryIntentServices(intent, 0);

            // With an empty result the connection object is kept but never bound.
            if (serviceIntents == null) {
                serviceConnection = null;
            } else if (!serviceIntents.isEmpty()) {
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Forward Google Play's purchase result to the Billing module.
     *
     * @param requestCode The purchase request code
     * @param resultCode The result code
     * @param data Extra information from Google Play
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no data, are ignored here.
        if (requestCode != this.requestCode || data == null) {
            return;
        }

        int responseCode = getResponseCode(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Only a successful result carrying both data and signature updates a purchase.
        // Cancellations and errors change nothing here.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData != null && dataSignature != null) {
                handlePurchaseData(purchaseData, dataSignature);
            }
        }
    }

    /**
     * Buy an in-app item.
     *
     * @param sku The SKU associated with the item to buy
     */
    public void buy(String sku) {
        // false: no dialog is shown when billing is unavailable.
        if (!isAvailable(false)) {
            return;
        }

        // May query Google Play and refresh every purchase when the SKU is not yet known.
        Purchase purchase = findOrQueryPurchase(sku);
        try {
            assert service != null;
            String packageName = activity.getPackageName();
            Bundle buyIntentBundle = service.getBuyIntent(3, packageName, sku,
                    "inapp", "");

            int responseCode = getResponseCodeFromBundle(buyIntentBundle);
            // Any nonzero code ends the attempt without marking the purchase as failed.
            if (responseCode != 0) {
                if (responseCode == 7) {
                    // If the item is already owned, refresh the purchases
                    getPurchases();
                }

                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            assert pendingIntent != null;
            IntentSender intentSender = pendingIntent.getIntentSender();
            // The result arrives through onActivityResult, which accepts only this same
            // requestCode.
            activity.startIntentSenderForResult(intentSender, requestCode,
                    new Intent(), 0, 0, 0);
            // Returning here means the failure marking below runs only after an exception.
            return;
        } catch (IntentSender.SendIntentException | RemoteException e) {
            e.printStackTrace();
        }

        // Reached only when requesting or launching the purchase flow threw. The purchase is then
        // marked not owned.
        purchase.applyResult(false, null, this);
    }

    /**
     * Handle a purchase on a background thread.
     *
     * @param purchase the purchase to handle in the background
     */
    void verifyInBackground(Purchase purchase) {
        // Starts a new thread on every call, with no limit on concurrent tasks.
        new ConsumeTask(this, purchase).start();
    }

    /**
     * Check whether purchases can be made, optionally showing a dialog when they cannot.
     *
     * @param showDialog Whether to show a dialog describing why billing isn't available
     * @return Whether the user can make purchases from the products in this class
     */
    public boolean isAvailable(boolean showDialog) {
        // The network check runs first and may show a dialog. A bound service is also required.
        return NetworkDialogs.checkNetworkAvailable(activity, showDialog, null) && service != null;
    }

    /**
     * Disconnect unmanaged service connections, dispose of unmanaged resources
     */
    public void dispose() {
        if (serviceConnection != null) {
            // unbindService throws for a connection that was never bound, such as after an empty
            // query in connect. The broad catch lets disposal finish anyway.
            try {
                activity.unbindService(serviceConnection);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // After this, connect throws. Clearing service makes isAvailable return false.
        disposed = true;
        serviceConnection = null;
        service = null;
    }

    /**
     * An exception for an issue when contacting Google Play.
     *
     */
    static final class BillingException extends Exception {
        /**
         * The serial version UID for Exception.
         */
        private static final long serialVersionUID = 421367991133145523L;

        /**
         * A constructor for a billing exception using a personalized message.
         *
         * @param message a message describing the exception
         */
        BillingException(String message) {
            super(message);
        }

        /**
         * A constructor using an exception that prompted this exception throwing.
         *
         * @param cause the original cause of the exception
         */
        BillingException(Throwable cause) {
            super(cause);
        }
    }
}
