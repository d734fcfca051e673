// Stand-in for the ads SDK's AdRequest: with no ad server, a request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, made with {@link Builder}.
 */
public final class AdRequest {
    /**
     * The error code reported for a load that could not reach the network.
     */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * Builds an ad request.
     */
    public static final class Builder {
        /**
         * Add a test device id. With no ad server nothing reads it.
         *
         * @param testDeviceId The id of a test device
         * @return This builder
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        /**
         * Build the request.
         *
         * @return A new request
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
