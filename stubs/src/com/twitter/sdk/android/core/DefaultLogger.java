package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's default logger: the stand-in kit has nothing to log.
 */
public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
