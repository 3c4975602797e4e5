/*
 * log writes with the fixed tag "LogUtil" and no exception, while write takes its own tag and an
 * optional exception for Log.e.
 */
package game.sdk.util;

import android.util.Log;

/**
 * Error-level logcat output that is written only while isDebug is set.
 */
public class LogUtil {
    public static boolean isDebug = false;
    static String tag = "LogUtil";

    public static void log(String msg) {
        write(tag, msg, null);
    }

    public static void write(String tag, String msg, Exception e) {
        if (isDebug) {
            Log.e(tag, msg, e);
        }
    }
}
