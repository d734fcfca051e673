// Stand-in for the Play Store's in-app billing service interface (IInAppBillingService),
// with only the calls the app makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's in-app billing calls.
 */
public interface IInAppBillingService extends IInterface {
    /**
     * Get details for the skus listed under ITEM_ID_LIST in skusBundle.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * Get the items the user owns, one page per call.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type,
                        String continuationToken) throws RemoteException;

    /**
     * Get the intent that starts a purchase flow.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * Consume an owned item by its purchase token.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /**
     * A local binder implementing the service.
     */
    public static abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * The descriptor the service is attached under.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * The class constructor, attaching this as the binder's local interface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Get the service behind a binder.
         *
         * @param binder The binder, or null
         * @return The local service, or null for a null binder or one without it
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
