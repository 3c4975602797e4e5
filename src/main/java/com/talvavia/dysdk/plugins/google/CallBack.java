/*
 * Callback contracts for receiving an advertising ID and a logout notification.
 */
package com.talvavia.dysdk.plugins.google;

public interface CallBack {
    void onGetAdvertId(String advertId);
    interface LogoutCallBack {
        void onLogout();
    }
}
