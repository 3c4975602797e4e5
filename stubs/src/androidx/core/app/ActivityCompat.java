/*
 * Stand-in for androidx.core.app.ActivityCompat (AndroidX Core, served only as an AAR from Google's
 * repository): the one member the SDK calls, passed on to the framework.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Unlike AndroidX, there is no fallback for releases before API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
