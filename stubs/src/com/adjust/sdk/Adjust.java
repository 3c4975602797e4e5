/*
 * Only logs. Unlike Adjust, onResume and onPause track no session here.
 */
package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for Adjust's tracking SDK: no server is reached; each tracked event is written to the
 * log under the tag "Adjust". As in Adjust, events are dropped before onCreate or without an event
 * token.
 */
public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "start " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null || event.eventToken == null || event.eventToken.isEmpty()) {
            Log.w(TAG, "event dropped: " + (config == null ? "not started" : "no event token"));
            return;
        }
        Log.i(TAG, "event " + event);
    }

    public static void onResume() {
        Log.i(TAG, "resume");
    }

    public static void onPause() {
        Log.i(TAG, "pause");
    }
}
