package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's tracking SDK: no server is reached; each event is written to the log
 * under the tag "AppsFlyer".
 */
public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The listener is dropped, so no attribution callback ever arrives, unlike AppsFlyer, which
     * reports conversion data.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + eventValues);
    }
}
