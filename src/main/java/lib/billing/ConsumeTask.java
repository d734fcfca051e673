/*
 * Consumes one purchase's token on its own thread using the billing service held by Billing.
 * consumeToken rejects a null or empty token, calls consumePurchase and treats any nonzero
 * response code as failure. On success run marks the purchase consumed and saves purchases through
 * the billing; on any BillingException it reports the purchase as not consumed and prints the
 * error.
 */
package lib.billing;

import android.os.RemoteException;

/**
 * Helper to Billing.java to wrap some consumption functions in the background.
 */
class ConsumeTask extends Thread {
	final Billing billing;
	final Purchase purchase;

	ConsumeTask(Billing billing, Purchase purchase) {
		this.billing = billing;
		this.purchase = purchase;
	}

    void consumeToken(String token) throws Billing.BillingException {
        int responseCode;
        if (token == null || token.isEmpty()) {
            throw new Billing.BillingException("bad token");
        }
        try {
            assert(billing.service != null);
            String name = billing.activity.getPackageName();
            // 3 is the billing API version.
            responseCode = billing.service.consumePurchase(3, name, token);
        } catch (RemoteException e) {
            throw new Billing.BillingException(e);
        }
        // Zero is the only accepted code; for example a code of 7 becomes the message "bad
        // response: 7".
        if (responseCode != 0) {
            throw new Billing.BillingException("bad response: " + responseCode);
        }
    }

	@Override public void run() {
        try {
            consumeToken(purchase.getToken());
            // Reached only when consumeToken returned without throwing, so the consumed state is
            // never set before the service accepted the token.
            purchase.updateConsumed(true);
            billing.savePurchases();
        } catch (Billing.BillingException e) {
            purchase.updateConsumed(false);
            e.printStackTrace();
        }
    }

}
