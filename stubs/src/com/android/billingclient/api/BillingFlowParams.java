package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's purchase flow parameters.
 */
public final class BillingFlowParams {
    SkuDetails skuDetails;
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            params.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Checks nothing; Play Billing's build() throws when no product details are set.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
