/*
 * Passes messages on to android.util.Log behind a single static switch.
 */
package com.talvavia.dysdk.common.utils;

import android.util.Log;

/**
 * The SDK's log output, written only while debug is on.
 */
public final class LogHelper {

    /**
     * Starts false, so nothing is logged until the host sets it; the change applies to every later
     * call.
     */
    public static boolean debug;

    private LogHelper() {
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (debug) Log.w(tag, tr);
    }
}
