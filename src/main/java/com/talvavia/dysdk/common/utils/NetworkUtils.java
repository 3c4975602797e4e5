/*
 * Static checks only: each method asks the system afresh and keeps no state.
 */
package com.talvavia.dysdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and app checks made before a login, a payment upload or a share.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Nothing to set up: every check is given its own context.
     */
    public static void init(Activity activity) {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Facebook login can run only while the network is up.
     */
    public static boolean isFacebookReady(Activity activity) {
        return isNetworkConnected(activity);
    }

    public static boolean isLineInstalled(Activity activity) {
        // Checks by the LINE app's package name through AppUtils, so only that exact package
        // counts.
        return AppUtils.isPackageInstalled(activity, "jp.naver.line.android");
    }
}
