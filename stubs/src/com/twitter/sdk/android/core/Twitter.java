package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's entry point: keeps the configuration.
 */
public final class Twitter {
    static TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static TwitterAuthConfig getAuthConfig() {
        return config == null ? null : config.authConfig;
    }
}
