/*
 * Groups one single-method listener per SDK operation, so each can be passed as a lambda. Five of
 * them receive a result object from the entity package.
 */
package com.talvavia.dysdk;

import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayResult;

/**
 * The callbacks the SDK reports its results through. All are called on the main thread.
 */
public interface ShunbDySdkListener {

    interface InitListener {
        void onInitCallBack(InitResult result);
    }

    interface LoginListener {
        void onLoginCallBack(LoginResult result);
    }

    interface LogoutListener {
        void onLogoutCallBack(LogoutResult result);
    }

    interface ExitListener {
        void onExitCallBack(ExitResult result);
    }

    interface PayListener {
        void onPayCallBack(PayResult result);
    }

    /**
     * Unlike the other listeners, it receives no result object, just the outcome flag and its
     * text.
     */
    interface UploadRoleDataListener {
        void onCallBack(boolean success, String msg);
    }

    /**
     * The share plugins call these three by name through reflection, so the names and parameters
     * must stay as they are.
     */
    interface ShareListener {
        void onSuccess(String data);

        void onCancel();

        void onError(String error);
    }
}
