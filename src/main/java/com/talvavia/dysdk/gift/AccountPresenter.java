/*
 * Declares the actions the account screens ask for and leaves to the implementer how each request
 * is sent. The methods that take an Activity start a platform sign-in flow, while the Token
 * methods take credentials already obtained. handleActivityResult takes the same arguments as
 * Activity.onActivityResult.
 */
package com.talvavia.dysdk.gift;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.plugins.facebook.CallBack;

/**
 * Account actions of the login, register and find-password screens; LoginPresenter implements it.
 */
public interface AccountPresenter {
    void registerGuest();

    void startLogin(Activity activity);

    void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void loginWithFacebook(Activity activity, CallBack.LoginCallBack callBack);

    /**
     * The Twitter callback is written with its full name because the Facebook CallBack imported
     * above has the same simple name.
     */
    void loginWithTwitter(Activity activity, com.talvavia.dysdk.plugins.twitter.CallBack.LoginCallBack callBack);

    void loginWithGoogleToken(String idToken);

    void loginWithFacebookToken(String userId, String facebookToken);

    void registerAccount(String username, String password, String email);

    void loginWithLineToken(String token, String userId, String nickName, String avatar);

    void loginWithAccount(String username, String password, boolean remindPsw, boolean autoLogin);

    void loginWithLineSdk(Activity activity);

    void loginWithNaverToken(String accessToken);

    void loginWithTwitterToken(String accessToken, String accessSecret);

    /**
     * verifyResetCode and resetPassword both take the username, code and email.
     */
    void verifyResetCode(String username, String code, String email);

    void resetPassword(String username, String code, String newPassword, String email);

    void requestMobileCode(String mobile, String captcha);

    void requestEmailCode(String username, String email);
}
