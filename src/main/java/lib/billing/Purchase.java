package lib.billing;

/** Represents a "Buy" action and the details and state of one SKU. */
public final class Purchase implements java.io.Serializable {
    /**
     * Kept so instances written by savePurchases stay readable after changes to the fields; the
     * listener and the pending-consume flag are transient, so they are not restored.
     */
    private static final long serialVersionUID = -3659877432709010622L;

    private transient PurchaseListener mListener = null;
    private final String mSku;
    private String mPrice = null;
    private String mTitle = null;
    private String mDescription = null;
    private String mToken = null;
    private boolean mIsPurchased = false;

    // When true, applying a result hands this purchase to the billing for consumption.
    private transient boolean mPendingConsume;

    /**
     * Creates a purchase with details and no listener, and pending consume off.
     */
    Purchase(String sku, String price, String title, String description) {
        mSku = sku;
        mPendingConsume = false;
        setDetails(price, title, description);
    }

    /**
     * Initializes a purchase.
     *
     * @param sku The SKU product-id that was used to declare a product.
     * @param pendingConsume Whether this purchase is to be consumed when a result is applied.
     * @param listener Notified when the state of this purchase changes.
     * @see #notifyListener
     * @see #mergeFrom
     */
    public Purchase(String sku, boolean pendingConsume, PurchaseListener listener) {
        mSku = sku;
        mPendingConsume = pendingConsume;
        mListener = listener;
    }

    /** Returns the SKU used to create the object. */
    public String getSku() { return mSku; }

    /**
     * Reports only a purchased state. An unpurchased item, or one without a listener, triggers
     * nothing.
     */
    void notifyListener() {
        if (mIsPurchased) {
            if (mListener != null) {
                mListener.onStateChanged(true);
            }
        }
    }

    void setDetails(String price, String title, String description) {
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    /**
     * Copies all non-null values and TRUE booleans from {@code other} into this object. This object
     * may be missing some details, whereas the other has better details.
     *
     * @param other Another Purchase object that may have a listener and details.
     */
    void mergeFrom(Purchase other) {
        // Merging never clears anything. Null fields and false flags in other leave this object's
        // values as they are, so a purchased flag stays set until a consumption succeeds.
        if (other.mListener != null) {
            mListener = other.mListener;
        }
        if (other.mToken != null) {
            mToken = other.mToken;
        }
        if (other.mPrice != null) {
            mPrice = other.mPrice;
        }
        if (other.mToken != null) {
            mToken = other.mToken;
        }
        if (other.mTitle != null) {
            mTitle = other.mTitle;
        }
        if (other.mDescription != null) {
            mDescription = other.mDescription;
        }
        if (other.mIsPurchased) {
            mIsPurchased = true;
        }
        if (other.mPendingConsume) {
            mPendingConsume = true;
        }
    }

    /**
     * A failed consumption keeps the purchased flag, and the listener is still told false.
     */
    void updateConsumed(boolean consumed) {
        if (consumed) {
            mIsPurchased = false;
        }
        mListener.onStateChanged(consumed);
    }

    /**
     * A null token keeps the previous one, and purchased=false does not clear the flag. With
     * pending consume the listener is not told here; billing takes over the purchase.
     */
    void applyResult(boolean purchased, String token, Billing billing) {
        if (purchased) {
            mIsPurchased = true;
        }
        if (token != null) {
            mToken = token;
        }
        if (mPendingConsume) {
            billing.verifyInBackground(this);
        } else { // This is routine purchase.
            if (mListener != null) {
                mListener.onStateChanged(purchased);
            }
        }
    }

    String getToken() { return mToken; }



}
