package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for the Twitter kit's default logger: writes at or above its level to the log.
 */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void d(String tag, String text) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, text);
        }
    }
}
