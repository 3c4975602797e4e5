/*
 * Declares a deep-link callback plus login and share listeners, each of which reports success with
 * its string data, an error message, or a cancellation.
 */
package com.talvavia.dysdk.plugins.facebook;

/**
 * Listener shapes passed as plain Object to FacebookSdk2, which calls them by name through
 * reflection.
 */
public interface CallBack {
    void fetchDeferredAppLinkData_callBack(String deepLink);

    interface LoginCallBack {
        void onSuccess(String userId, String token);

        void onError(String msg);

        void onCancel();
    }

    interface ShareCallBack {
        void onSuccess(String postId);

        void onError(String error);

        void onCancel();
    }
}
