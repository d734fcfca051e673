// Stand-in for the phone's store side of in-app billing: answers IInAppBillingService
// calls with no purchase flow, and owns nothing unless a test adds an item.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store that lists details for any sku, sells nothing and owns only items a test adds.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    /**
     * Response code for success.
     */
    private static final int RESULT_OK = 0;

    /**
     * Response code for billing being unavailable.
     */
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Response code for buying an item that is already owned.
     */
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Response code for consuming an item that is not owned.
     */
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The owned items, in the order they were added.
     */
    private final ArrayList<OwnedItem> owned = new ArrayList<>();

    /**
     * Make the store report an owned item. For tests only.
     *
     * @param sku The sku of the item
     * @param token The purchase token of the item
     * @param signature The signature reported with the purchase data
     */
    public synchronized void addOwnedItem(String sku, String token, String signature) {
        owned.add(new OwnedItem(sku, token, signature));
    }

    /**
     * Answers one JSON detail string per requested sku.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                                Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        if (skus != null) {
            for (String sku : skus) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("productId", sku);
                    // A fixed placeholder price; title and description are the sku itself.
                    detail.put("price", "$0.99");
                    detail.put("title", sku);
                    detail.put("description", sku);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                details.add(detail.toString());
            }
        }

        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }

    /**
     * Answers every owned item in one page, with no continuation token.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (OwnedItem item : owned) {
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("productId", item.sku);
                purchase.put("purchaseState", 0);
                purchase.put("purchaseToken", item.token);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            items.add(item.sku);
            data.add(purchase.toString());
            signatures.add(item.signature);
        }

        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return response;
    }

    /**
     * Answers item already owned for an owned sku; there is no purchase flow, so any other sku
     * gets billing unavailable and no BUY_INTENT.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                            String type, String developerPayload) {
        int code = RESULT_BILLING_UNAVAILABLE;
        for (OwnedItem item : owned) {
            if (item.sku.equals(sku)) {
                code = RESULT_ITEM_ALREADY_OWNED;
            }
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", code);
        return response;
    }

    /**
     * Removes the owned item with this token, or refuses when no owned item has it.
     */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName,
                                            String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).token.equals(purchaseToken)) {
                owned.remove(i);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * An item the store reports as owned.
     */
    private static final class OwnedItem {
        final String sku;
        final String token;
        final String signature;

        OwnedItem(String sku, String token, String signature) {
            this.sku = sku;
            this.token = token;
            this.signature = signature;
        }
    }
}
