package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for the Twitter kit's configuration.
 */
public final class TwitterConfig {
    final Logger logger;
    final TwitterAuthConfig authConfig;

    private TwitterConfig(Logger logger, TwitterAuthConfig authConfig) {
        this.logger = logger;
        this.authConfig = authConfig;
    }

    public static final class Builder {
        private Logger logger;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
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
            return new TwitterConfig(logger, authConfig);
        }
    }
}
