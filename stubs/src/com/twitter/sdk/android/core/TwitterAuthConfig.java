package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's app key and secret.
 */
public final class TwitterAuthConfig {
    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * The real config also has getConsumerSecret, missing here.
     */
    public String getConsumerKey() {
        return consumerKey;
    }
}
