package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for the Twitter kit's configuration.
 */
public final class TwitterConfig {
    final TwitterAuthConfig authConfig;

    private TwitterConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static final class Builder {
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        /**
         * Logger and debug setting are dropped here; the real config keeps both.
         */
        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(authConfig);
        }
    }
}
