package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's OAuth token; such tokens do not expire.
 */
public final class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}
