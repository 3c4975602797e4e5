/*
 * Declares the public entry points game code calls: initialization, the login dialog and login,
 * logout and exit listeners, payment, role upload, sharing through LINE, Facebook and Twitter,
 * activity lifecycle forwarding and state queries. It extends BaseSdk for further event-reporting
 * calls, and ShunbDySdk implements it by forwarding every call to ShunbDySdkImpl.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.entity.InitParams;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.RoleData;

public interface IShunbDySdk extends BaseSdk {
    void initSdk(Activity activity, ShunbDySdkListener.InitListener listener);

    void initSdk(Activity activity, InitParams params, ShunbDySdkListener.InitListener listener);

    void showLoginDialog(Activity activity, boolean enabledGuestLogin);

    /**
     * 设置登录回调
     */
    void setLoginListener(ShunbDySdkListener.LoginListener listener);

    void setLogoutListener(ShunbDySdkListener.LogoutListener listener);

    /**
     * ShunbDySdk's one-argument overload forwards here with logoutUseSdkUi set to true.
     */
    void setLogoutListener(ShunbDySdkListener.LogoutListener listener, boolean logoutUseSdkUi);

    void setExitListener(ShunbDySdkListener.ExitListener listener);

    void pay(Activity activity, PayParams payParams, ShunbDySdkListener.PayListener listener);

    /**
     * 上传角色信息
     */
    void uploadRoleInfo(RoleData roleData, ShunbDySdkListener.UploadRoleDataListener listener);

    void lineShare(Activity activity);

    void lineShare(Activity activity, String text);

    void facebookShare(Activity activity, ShunbDySdkListener.ShareListener listener);

    void facebookShare(Activity activity, String text, ShunbDySdkListener.ShareListener listener);

    void twitterShare(Activity activity, ShunbDySdkListener.ShareListener listener);

    void twitterShare(Activity activity, String text, ShunbDySdkListener.ShareListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isLogin();

    boolean isLogining();

    /**
     * In ShunbDySdk these two getters hand back the result of copy() or clone() on the delegate's
     * object rather than that object itself.
     */
    InitResult getInitResult();

    LoginResult getLoginResult();

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * 显示退出对话框
     */
    void showExitDialog(Activity activity);

    void showCafeUI(Activity activity);

    void showShareDialog(Activity activity);
}
