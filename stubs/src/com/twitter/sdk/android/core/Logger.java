package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's logger.
 */
public interface Logger {
    void d(String tag, String text);
}
