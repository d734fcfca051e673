package lib.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Hands the bound billing service to {@link Billing} and connects it, unless it was disposed.
 */
class BillingServiceConnection implements ServiceConnection {
    final Billing billing;

    BillingServiceConnection(Billing billing) {
        this.billing = billing;
    }

    /**
     * A connection arriving after dispose is ignored, so a disposed Billing never gets a service
     * or connects.
     */
    @Override public void onServiceConnected(ComponentName className, IBinder binder) {
        if (!billing.disposed) {
            billing.service = IInAppBillingService.Stub.asInterface(binder);
            billing.connect();
        }
    }

    /**
     * Cleared so the lost service is not used again.
     */
    @Override public void onServiceDisconnected(ComponentName className) {
        billing.service = null;
    }

}
