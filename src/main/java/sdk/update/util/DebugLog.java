/*
 * A single static flag gates every call, so switching enabled on or off affects all tags at once;
 * e may be null.
 */
package sdk.update.util;

import android.util.Log;

/**
 * Debug-level logcat output of the hot update, written only while enabled is set.
 */
public class DebugLog {
    public static boolean enabled = false;

    public static void log(String tag, String msg, Exception e) {
        if (enabled) {
            Log.d(tag, msg, e);
        }
    }
}
