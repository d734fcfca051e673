package lib.billing;

/** Implement and pass in a {@link Purchase} instance to be notified of its state changes. */
public interface PurchaseListener {
    /** @param purchased The new state reported for the item that this listener is interested
     *                   in. */
    void onStateChanged(boolean purchased);
}
