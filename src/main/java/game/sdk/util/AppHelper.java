/*
 * Holds a context in a static field set by init; getContext returns null until init has run.
 */
package game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Keeps the application context for the helpers that are called without one, such as the file
 * helpers' base directory. init runs in Application.onCreate.
 */
public class AppHelper {
    @SuppressLint("StaticFieldLeak")
    static Context context;

    public static void init(Context app) {
        // Storing the application context rather than the one passed in keeps the static field
        // from holding an activity.
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
