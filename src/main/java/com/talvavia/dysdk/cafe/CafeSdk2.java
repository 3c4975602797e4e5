/*
 * Passes each call on unchanged to the Naver Cafe Glink SDK and keeps no state of its own.
 */
package com.talvavia.dysdk.cafe;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

/**
 * Naver Cafe community screen, loaded by name (PayModelEnum.CAFE) from CafePlugin, which looks each
 * method up by name and parameter types.
 */
public final class CafeSdk2 {

    /**
     * CafePlugin finds these methods by name and parameter types, so renaming a method or changing
     * its parameters breaks that lookup.
     */
    public void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Glink.init(activity, clientId, clientSecret, cafeId);
    }

    public void showSdkUI(Activity activity) {
        Glink.startHome(activity);
    }

    public void stopSdkUI(Activity activity) {
        Glink.stop(activity);
    }

    public boolean isShowSdkUI(Activity activity) {
        return Glink.isShowGlink(activity);
    }
}
