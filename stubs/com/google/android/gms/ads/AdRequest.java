// Stand-in for the ads SDK's AdRequest: holds the test device ids it was built with.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad request, made with {@link Builder}.
 */
public final class AdRequest {
    /**
     * The test device ids given to the builder.
     */
    private final List<String> testDeviceIds;

    /**
     * The class constructor.
     *
     * @param testDeviceIds The test device ids given to the builder
     */
    AdRequest(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /**
     * Builds an ad request.
     */
    public static final class Builder {
        /**
         * The test device ids added so far.
         */
        private final List<String> testDeviceIds = new ArrayList<>();

        /**
         * Add a test device id.
         *
         * @param testDeviceId The id of a test device
         * @return This builder
         */
        public Builder b(String testDeviceId) {
            testDeviceIds.add(testDeviceId);
            return this;
        }

        /**
         * Build the request.
         *
         * @return A request holding a copy of the test device ids added so far
         */
        public AdRequest a() {
            return new AdRequest(new ArrayList<>(testDeviceIds));
        }
    }
}
