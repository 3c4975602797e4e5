/*
 * Declares a login listener that gets a token and secret on success or an error message on
 * failure.
 */
package com.talvavia.dysdk.plugins.twitter;

/**
 * Listener shape passed as plain Object to TwitterSdk2, which calls it by name through reflection.
 */
public interface CallBack {
    interface LoginCallBack {
        void onSuccess(String token, String secret);

        void onError(String msg);
    }
}
