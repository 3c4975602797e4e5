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
        if (config.logger != null) {
            config.logger.d("Twitter", "initialized");
        }
    }

    public static TwitterAuthConfig getAuthConfig() {
        return config == null ? null : config.authConfig;
    }
}
