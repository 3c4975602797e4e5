/*
 * Drives account login, registration and password reset for the SDK screens: each public method
 * builds a string parameter map, calls one businessApi endpoint and routes the asynchronous reply
 * to one of three views. Every login method first notifies the Facebook and Google plugins via
 * beginPluginLogin, shows progress and sets the SDK's logining flag, then hands the reply to
 * processLoginResponse. processLoginResponse publishes the result, persists the account on success
 * and clears the flag. Google sign-in is split across calls: startLogin launches the picker,
 * handleActivityResult receives its result, and loginWithGoogleToken sends the id token.
 * Registration follows the same pattern through beginPluginRegister and registerView, without
 * touching the logining flag or the stored accounts.
 */
package com.talvavia.dysdk.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.business.model.response.LoginResponse;
import com.talvavia.dysdk.common.entity.LineUserInfo;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.plugins.facebook.CallBack;
import com.talvavia.dysdk.plugins.facebook.FacebookLoginPlugin;
import com.talvavia.dysdk.plugins.google.GoogleSdkBridge;
import com.talvavia.dysdk.plugins.linesdk.LineSdkPlugin;
import com.talvavia.dysdk.plugins.twitter.TwitterPlugin;
import com.talvavia.dysdk.ui.view.ApiView;
import com.talvavia.dysdk.ui.view.LoginView;
import com.talvavia.dysdk.ui.view.ProductView;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter implements AccountPresenter{
    /**
     * Request code that startLogin hands to the Google picker; handleActivityResult ignores any
     * activity result that carries a different code.
     */
    public static final int GOOGLE_LOGIN_REQUEST_CODE=10000;
    /**
     * Receives progress and the final LoginResult for every login path.
     */
    private LoginView loginView;
    /**
     * Receives progress and replies for the reset-code, password-change and email-code requests.
     */
    private ApiView resetView;
    /**
     * Receives progress and successful replies for guest and account registration.
     */
    private ProductView registerView;

    public LoginPresenter(Context context, LoginView loginView, ApiView resetView, ProductView registerView) {
        super(context);
        this.loginView = loginView;
        this.resetView = resetView;
        this.registerView = registerView;
    }
    /**
     * Shared completion step for all login endpoints. Social logins pass an empty password and
     * true for both remindPsw and autoLogin; only account login forwards the user's choices.
     */
    private void processLoginResponse(LoginResponse response, Platform platform, String password, boolean remindPsw, boolean autoLogin) {
        LoginResult result = new LoginResult();
        result.setStatus(response.isSuccess() ? LoginResult.Status.SECCUSS : LoginResult.Status.FAIL);
        result.setCode(response.getCode());
        result.setErrorMsg(response.getMsg());
        result.setUid(response.getUid());
        result.setUserName(response.getUserName());
        result.setNickName(response.getNickName());
        result.setAvatar(response.getAvatar());
        result.setToken(response.getToken());
        result.setPlatform(platform);
        // The SDK singleton gets the result before the view does, for both success and failure.
        ShunbDySdkImpl.getInstance().updateLoginResult(result);
        if (result.isSeccuss()) {
            AccountEntity accountEntity = new AccountEntity();
            // Only successful logins are stored, stamped with the current time. A social login
            // therefore stores an empty password, and the entity keeps the platform so later code
            // can tell accounts apart.
            accountEntity.setUid(response.getUid())
                    .setUsername(response.getUserName())
                    .setPassword(password)
                    .setNickname(response.getNickName())
                    .setAvatar(response.getAvatar())
                    .setToken(response.getToken())
                    .setRemindPsw(remindPsw)
                    .setAutoLogin(autoLogin)
                    .setLastLoginTime(System.currentTimeMillis())
                    .setPlatform(platform);
            dataRepo.insertAccount(accountEntity);
            // The deeplink and login reports go out on every successful login; the register report
            // is added only when the server flags the user as new.
            ShunbDySdkImpl.getInstance().uploadDeeplink();
            ShunbDySdkImpl.getInstance().uploadLogin();
            if (response.isNewUser()){
                ShunbDySdkImpl.getInstance().uploadNormalRegister(response.getUid());
            }
        }
        // After a failed Google login the bridge's id token is cleared; the other platforms'
        // plugin state is left untouched on failure.
        if (platform == Platform.GOOGLE && !result.isSeccuss()) {
            GoogleSdkBridge googleBridge = ShunbDySdkImpl.getInstance().getGooglePlugin();
            if (googleBridge != null) googleBridge.clearIdToken();
        }
        // Runs for every platform and outcome, matching the setLogining(true) each login method
        // makes before its request.
        ShunbDySdkImpl.getInstance().setLogining(false);
        loginView.dismissProgress();
        loginView.onLoginResult(result);
    }
    /**
     * Notifies whichever of the Facebook and Google plugins exist that a login request is
     * starting; an absent plugin is skipped. Every login method calls this before sending its
     * request.
     */
    private void beginPluginLogin() {
        FacebookLoginPlugin facebookPlugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        if (facebookPlugin != null) {
            facebookPlugin.beginLogin();
        }
        GoogleSdkBridge googleBridge = ShunbDySdkImpl.getInstance().getGooglePlugin();
        if (googleBridge != null) {
            googleBridge.beginLogin();
        }
    }
    /**
     * Registration counterpart of beginPluginLogin: calls beginRegister on whichever of the two
     * plugins exist.
     */
    private void beginPluginRegister() {
        FacebookLoginPlugin facebookPlugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        if (facebookPlugin != null) {
            facebookPlugin.beginRegister();
        }
        GoogleSdkBridge googleBridge = ShunbDySdkImpl.getInstance().getGooglePlugin();
        if (googleBridge != null) {
            googleBridge.beginRegister();
        }
    }

    @Override
    public void registerGuest() {
        // Guest registration uses reg_type 3 and account registration uses 1. The guest request
        // carries empty credentials because the server creates the account.
        beginPluginRegister();
        registerView.showProgress(getString("shunbdy_sdk_msg_reging"));
        Map<String, String> params = new HashMap<>();
        params.put("username", "");// 游客注册时不传用户名
        params.put("pwd", "");// 游客注册时不传密码
        params.put("reg_type", "3");
        params.put("email", "");// 邮箱为空
        params.put("code", "");// 验证码为空
        businessApi.oneKeyRegister(params, new ApiCallback<ChannelResult>() {
            @Override
            public void onResult(ChannelResult response) {
                // Progress is dismissed before branching, so it ends on both outcomes. A failure
                // is shown only as a toast carrying the server message, and registerView is not
                // called.
                registerView.dismissProgress();
                if (response.isSuccess()) {
                    // Success reports the one-key register event with the new uid before handing
                    // the ChannelResult to the view.
                    ShunbDySdkImpl.getInstance().uploadOneKeyRegister(response.getUid());
                    registerView.onChannelResult(response);
                } else {
                    showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void startLogin(Activity activity) {
        // The SDK's extra parameter is passed to the Google picker below as its client id, so an
        // empty value stops the flow with a toast before the plugin is looked up.
        if(ShunbDySdkImpl.getInstance().getExtraParam().isEmpty()){
            showToast("GoogleClientId is empty");
            return;
        }
        GoogleSdkBridge googleBridge = ShunbDySdkImpl.getInstance().getGooglePlugin();
        if (googleBridge == null) {
            showToast("Google login is not supported.");
            return;
        }
        // The picker's reply comes back through the activity's result and must be forwarded to
        // handleActivityResult with the same request code.
        googleBridge.showGoogleLogin(activity, GOOGLE_LOGIN_REQUEST_CODE,ShunbDySdkImpl.getInstance().getExtraParam());
    }

    @Override
    public void handleActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left for other handlers.
        if (requestCode != GOOGLE_LOGIN_REQUEST_CODE) {
            return;
        }
        String message = null;
        // Example trace: RESULT_CANCELED gives the cancel message. RESULT_OK with null data, or
        // any other result code, gives the generic failure message. RESULT_OK with data extracts
        // the token.
        if (resultCode == Activity.RESULT_CANCELED) {
            message = getString("shunbdy_sdk_msg_fail_login_cancel");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            message = getString("shunbdy_sdk_msg_fail_login");
        } else {
            GoogleSdkBridge googleBridge = ShunbDySdkImpl.getInstance().getGooglePlugin();
            // If the Google plugin is gone, the method returns without a toast.
            if (googleBridge == null) return;
            String idToken = googleBridge.getIdToken(activity,data);
            // A token made only of whitespace counts as missing and falls through to the toast
            // below. A usable token goes on to the server, and the toast is skipped.
            if (idToken != null && !idToken.trim().isEmpty()) {
                loginWithGoogleToken(idToken);
                return;
            }
            message = "idToken is null ";
        }
        showToast(message);
    }

    @Override
    public void loginWithFacebook(Activity activity, CallBack.LoginCallBack callBack) {
        FacebookLoginPlugin facebookPlugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        // With no Facebook plugin, or no object behind it, the call ends silently with no toast
        // and no callback.
        if (facebookPlugin == null || facebookPlugin.isRealObjNull()) {
            return;
        }
        // A still-valid Facebook session is reused: its user id and token go straight to the
        // server, and the Facebook login screen is skipped.
        if (!facebookPlugin.isExpired()) {
            loginWithFacebookToken(facebookPlugin.getUserId(), facebookPlugin.getToken());
            return;
        }
        // Otherwise the interactive Facebook login starts and the caller's callback receives its
        // outcome.
        facebookPlugin.startFbLogin(activity,callBack);
    }
    @Override
    public void loginWithTwitter(Activity activity, com.talvavia.dysdk.plugins.twitter.CallBack.LoginCallBack callBack) {
        TwitterPlugin twitterPlugin = ShunbDySdkImpl.getInstance().getTwitterPlugin();
        // Same gate as Facebook: a missing plugin returns without feedback.
        if (twitterPlugin == null || twitterPlugin.isRealObjNull()) {
            return;
        }
        // An unexpired Twitter session sends its stored access token and secret directly.
        // Otherwise the plugin's login runs with the caller's callback.
        if (!ShunbDySdkImpl.getInstance().getTwitterPlugin().isExpired()) {
            loginWithTwitterToken(ShunbDySdkImpl.getInstance().getTwitterPlugin().getAccessToken(), ShunbDySdkImpl.getInstance().getTwitterPlugin().getSecret());
            return;
        }
        ShunbDySdkImpl.getInstance().getTwitterPlugin().login(activity, callBack);
    }

    @Override
    public void loginWithGoogleToken(String idToken) {
        // The same blank-token check as in handleActivityResult, kept here because this method is
        // public and can be called directly.
        if (idToken == null || idToken.trim().isEmpty()) {
            showToast("idToken is null ");
            return;
        }
        // beginPluginLogin, showProgress and setLogining(true) run before the request, so that
        // processLoginResponse can undo them when the reply arrives.
        beginPluginLogin();
        loginView.showProgress(getString("shunbdy_sdk_msg_logining"));
        ShunbDySdkImpl.getInstance().setLogining(true);
        Map<String, String> params = new HashMap<>();
        params.put("token", idToken);
        businessApi.googleLogin(params, new ApiCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                // An empty password is stored, and both remember and auto-login are enabled for
                // Google accounts.
                processLoginResponse(response, Platform.GOOGLE, "", true, true);
            }
        });
    }

    @Override
    public void loginWithFacebookToken(String userId, String facebookToken) {
        beginPluginLogin();
        Map<String, String> params = new HashMap<>();
        // The Facebook user id and token are sent together; processLoginResponse records the
        // account under the FACEBOOK platform.
        params.put("userid", userId);
        params.put("token", facebookToken);
        loginView.showProgress(getString("shunbdy_sdk_msg_logining"));
        ShunbDySdkImpl.getInstance().setLogining(true);
        businessApi.facebookLogin(params, new ApiCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                processLoginResponse(response, Platform.FACEBOOK, "", true, true);
            }
        });
    }

    @Override
    public void registerAccount(String username, String password, String email) {
        // Plugins are notified before the request is sent, as in registerGuest. The email is sent
        // as given and the verification code is left empty.
        beginPluginRegister();
        registerView.showProgress(getString("shunbdy_sdk_msg_reging"));
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", password);
        params.put("reg_type", "1");
        params.put("email", email);
        params.put("code", "");
        businessApi.register(params, new ApiCallback<AccountRegisterResponse>() {
            @Override
            public void onResult(AccountRegisterResponse response) {
                registerView.dismissProgress();

                if (response.isSuccess()) {
                    // A successful account registration reports the normal register event.
                    // processLoginResponse sends the same event only when the server flags the
                    // user as new.
                    ShunbDySdkImpl.getInstance().uploadNormalRegister(response.getUid());
                    registerView.onProductResult(response);
                } else {
                    showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void loginWithLineToken(String token, String userId, String nickName, String avatar) {
        beginPluginLogin();
        Map<String, String> params = new HashMap<>();
        // Besides the token, the LINE profile's user id, display name and picture URL are
        // forwarded so the server gets them with the login.
        params.put("token", token);
        params.put("userId", userId);
        params.put("displayName", nickName);
        params.put("pictureUrl", avatar);
        loginView.showProgress(getString("shunbdy_sdk_msg_logining"));
        ShunbDySdkImpl.getInstance().setLogining(true);
        businessApi.lineLogin(params, new ApiCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                processLoginResponse(response, Platform.LINE, "", true, true);
            }
        });
    }
    @Override
    public void loginWithAccount(String username, final String password, final boolean remindPsw, final boolean autoLogin) {
        beginPluginLogin();
        loginView.showProgress(getString("shunbdy_sdk_msg_logining"));
        ShunbDySdkImpl.getInstance().setLogining(true);

        Map<String, String> params = new HashMap<>();
        // Null becomes an empty string and other values are trimmed, so "  bob " is sent as "bob".
        params.put("username", username == null ? "" : username.trim());
        params.put("pwd", password == null ? "" : password.trim());
        businessApi.login(params, new ApiCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                // The stored password is trimmed the same way as the one sent, so a saved password
                // matches what the server accepted. remindPsw and autoLogin are stored as the
                // caller chose.
                processLoginResponse(response, Platform.TALVAVIA, password == null ? "" : password.trim(), remindPsw, autoLogin);
            }
        });
    }

    @Override
    public void loginWithLineSdk(Activity activity) {
        LineSdkPlugin linePlugin = ShunbDySdkImpl.getInstance().getLinePlugin();
        // A missing LINE plugin ends the call silently.
        if (linePlugin == null || linePlugin.isRealObjNull()) {
            return;
        }
        // The plugin first reports the current LINE profile; a null profile ends the flow with
        // nothing shown.
        linePlugin.getUserInfo(new com.talvavia.dysdk.plugins.linesdk.CallBack.UserInfoCallBack() {
            @Override
            public void onCallBack(LineUserInfo lineUserInfo) {
                if(lineUserInfo!=null){
                    String accessToken =lineUserInfo.getToken() ;
                    String userId =lineUserInfo.getUserId() ;
                    String picture =lineUserInfo.getPictureUrl() ;
                    String nickname =lineUserInfo.getDisplayName();
                    // no token yet: start the LINE login flow first
                    if("".equals(accessToken)){
                        // After this login, the flow does not continue here; a later
                        // loginWithLineToken call has to send the token.
                        ShunbDySdkImpl.getInstance().getLinePlugin().login(activity);
                    }else {
                        loginWithLineToken(accessToken,userId,nickname,picture);
                    }
                }
            }
        },activity);
    }

    @Override
    public void loginWithNaverToken(String accessToken) {
        beginPluginLogin();
        Map<String, String> params = new HashMap<>();
        // Only the Naver access token is sent; the profile comes from the server's reply.
        params.put("token", accessToken);
        loginView.showProgress(getString("shunbdy_sdk_msg_logining"));
        ShunbDySdkImpl.getInstance().setLogining(true);
        businessApi.naverLogin(params, new ApiCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                processLoginResponse(response, Platform.NAVER, "", true, true);
            }
        });
    }

    @Override
    public void loginWithTwitterToken(String accessToken, String accessSecret) {
        beginPluginLogin();
        Map<String, String> params = new HashMap<>();
        params.put("token", accessToken);
        // Twitter needs both the access token and its secret, sent under "token" and "secret".
        params.put("secret", accessSecret);
        loginView.showProgress(getString("shunbdy_sdk_msg_logining"));
        ShunbDySdkImpl.getInstance().setLogining(true);
        businessApi.twitterLogin(params, new ApiCallback<LoginResponse>() {
            @Override
            public void onResult(LoginResponse response) {
                processLoginResponse(response, Platform.TWITTER, "", true, true);
            }
        });
    }
    @Override
    public void verifyResetCode(String username, String code, String email) {
        // The username, code and email from the reset email are checked by the server before a new
        // password is set.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("code", code);
        params.put("email", email);
        resetView.showProgress(getString("shunbdy_sdk_msg_processing"));
        businessApi.checkCode(params, new ApiCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult response) {
                resetView.dismissProgress();
                // Each reply goes to onApiFailure, whatever its status, after progress is
                // dismissed.
                resetView.onApiFailure(response);
            }
        });
    }

    @Override
    public void resetPassword(String username, String code, String newPassword, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("code", code);
        // The new password is sent untrimmed, unlike loginWithAccount, which trims before sending.
        params.put("new_password", newPassword);
        params.put("email", email);
        resetView.showProgress(getString("shunbdy_sdk_msg_processing"));
        businessApi.changePassword(params, new ApiCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult response) {
                resetView.dismissProgress();
                // The reply is passed to onApiRetry whether or not the change succeeded, so
                // resetView has to read its status.
                resetView.onApiRetry(response);
            }
        });
    }

    @Override
    public void requestMobileCode(String mobile, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        // The code type is fixed at 1 in this request. No view shows progress, and the reply only
        // goes to standard output.
        params.put("type", "1");
        businessApi.getMobileCode(params, new ApiCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult response) {
                System.out.println("getMobileCode========="+response.toString());
            }
        });
    }

    @Override
    public void requestEmailCode(String username, String email) {
        Map<String, String> params = new HashMap<>();
        // Asks the server to email a reset code to the given address for this username;
        // verifyResetCode and resetPassword then use that code.
        params.put("username", username);
        params.put("email", email);
        resetView.showProgress(getString("shunbdy_sdk_msg_processing"));
        businessApi.forgetPassword(params, new ApiCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult response) {
                resetView.dismissProgress();
                // Every reply goes to onApiSuccess, so the view has to check the result's status
                // itself.
                resetView.onApiSuccess(response);
            }
        });
    }

}
