/*
 * Hosts four injected account layouts in one full-screen window: login, phone registration,
 * password recovery and exit confirmation. It switches between them by toggling visibility.
 * Callbacks set on each layout in onCreate drive the switches: registration feeds the new account
 * into login, recovery fills in the credentials, and login or exit outcomes go to the SDK
 * singleton. The intent picks the opening layout. The back key steps back through whichever layout
 * is showing. Activity results go to the Facebook plugin and two of the layouts.
 */
package com.talvavia.dysdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.data.entity.AccountEntity;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.plugins.facebook.FacebookLoginPlugin;
import com.talvavia.dysdk.plugins.google.GooglePurchaser;
import com.talvavia.dysdk.ui.widget.ExitLayout;
import com.talvavia.dysdk.ui.widget.FindPswLayout;
import com.talvavia.dysdk.ui.widget.LoginLayout;
import com.talvavia.dysdk.ui.widget.PhoneRegLayout;

/**
 * Nothing in this class assigns the annotated layout fields, yet onCreate uses them right after
 * super.onCreate.
 */
@LayoutInject(value = "shunbdysdk_activity_user_login")
public class LoginActivity extends BaseActivity {

    private final String tag = LoginActivity.class.getSimpleName()+"_";
    @ViewInject(id = "shunbdy_sdk_user_login_root", type = ResInjectType.VIEW)
    private LoginLayout loginLayout;
    @ViewInject(id = "shunbdy_sdk_user_reg_phone_root", type = ResInjectType.VIEW)
    private PhoneRegLayout phoneRegLayout;
    @ViewInject(id = "shunbdy_sdk_user_findpsw_root", type = ResInjectType.VIEW)
    private FindPswLayout findPswLayout;
    @ViewInject(id = "shunbdy_sdk_user_exit", type = ResInjectType.VIEW)
    private ExitLayout exitLayout;
    
    /**
     * Shared by the back key and the exit layout's cancel button. It keeps the exit layout showing
     * and hands a CANCEL ExitResult to the SDK.
     */
    private void cancelExit() {
        loginLayout.setVisibility(View.GONE);
        exitLayout.setVisibility(View.VISIBLE);
        ExitResult exitResult = new ExitResult();
        exitResult.setStatus(ExitResult.Status.CANCEL)
                .setErrorMsg(getStringByName("shunbdy_sdk_tips_exit_cancel"));
        ShunbDySdkImpl.getInstance().finishExit(LoginActivity.this, exitResult);
    }

    private void backFromFindPsw() {
        loginLayout.setVisibility(View.VISIBLE);
        findPswLayout.setVisibility(View.GONE);
    }
    
    private void backFromPhoneReg() {
        phoneRegLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Example: a 1080 by 1920 screen gives min 1080 times 1 = 1080 in the portrait case, and max
     * 1920 times 0.6 = 1152 otherwise.
     */
    protected int getDialogWidth() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int orientation = configuration.orientation;
        double ratio;
        // portrait: full short side; otherwise 60% of the long side
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                ratio = 1;
                return (int) (Math.min(displayMetrics.widthPixels,
                        displayMetrics.heightPixels)* ratio);
            default:
                ratio = 0.6;
                return (int) (Math.max(displayMetrics.widthPixels,
                        displayMetrics.heightPixels)* ratio);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logWithTag(LoginActivity.class.getSimpleName() + " onActivityResult ", "===========");
        // The Facebook plugin may be absent, hence the null check. Every result also reaches both
        // layouts whatever the requestCode, so each must ignore codes that are not its own.
        FacebookLoginPlugin facebook = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        if (facebook != null) {
            facebook.dispatchActivityResult(requestCode, resultCode, data);
        }
        loginLayout.onActivityResult(requestCode, resultCode, data);
        phoneRegLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Checked in order: exit prompt, then recovery, then registration. When only the login
        // layout is showing, nothing happens, and super is never called, so back never closes this
        // screen.
        if (exitLayout.getVisibility() == View.VISIBLE) {
            cancelExit();
        } else if (findPswLayout.getVisibility() == View.VISIBLE) {
            // If handleBack returns false the press is absorbed and the recovery layout stays.
            if (findPswLayout.handleBack()) {
                backFromFindPsw();
            }
        } else if (phoneRegLayout.getVisibility()==View.VISIBLE) {
            // The first back closes an open terms or privacy dialog. A later back, with all
            // dialogs hidden, returns to login. Otherwise the press does nothing.
            if (phoneRegLayout.isTermsShowing() || phoneRegLayout.isPrivacyShowing()) {
                phoneRegLayout.dismissDialogs();
            } else if (phoneRegLayout.isDialogsHidden()) {
                backFromPhoneReg();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and fullscreen settings go before super.onCreate, because window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 无边框模式
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Fills the whole screen, unlike the pay screen, which wraps its content.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        loginLayout.setCallBack(new LoginLayout.LoginCallback() {
            @Override
            public void onFindPasswordClick() {
                loginLayout.setVisibility(View.GONE);
                findPswLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRegisterClick(View view) {
                phoneRegLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoginResult(LoginResult result) {
                // On failure the error is shown and the status is copied into the SDK's shared
                // login result. On success the SDK finishes this screen and reports the result.
                if (!result.isSeccuss()) {
                    if ("1008".equals(result.getCode())) {

                    } else if ("1009"
                            .equals(result.getCode())) {

                    }
                    showToast(result.getErrorMsg());
                    // The failed status is written into the SDK-held login result that every
                    // screen reads through getLoginResult.
                    ShunbDySdkImpl.getInstance().getLoginResult()
                            .setStatus(result.getStatus());
                } else {
                    ShunbDySdkImpl.getInstance().finishLogin(LoginActivity.this);
                }
            }
        });
        phoneRegLayout.setCallBack(new PhoneRegLayout.RegCallback() {
            @Override
            public Activity getActivity() {
                return LoginActivity.this;
            }

            @Override
            public void onBackClick(View view) {
                backFromPhoneReg();
            }

            @Override
            public void onRegistered(AccountEntity account) {
                // After registration the login layout returns with the new account filled in, and
                // a login starts at once.
                phoneRegLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                loginLayout.setRegAccount(account);
                loginLayout.doLogin();
            }
        });

        findPswLayout.setCallBack(new FindPswLayout.FindPswCallback() {
            @Override
            public void onBack() {
                backFromFindPsw();
            }

            @Override
            public void onSubmit(String username, String psw) {
                // The recovered username and password are placed in the login form, but no login
                // is started.
                loginLayout.setVisibility(View.VISIBLE);
                findPswLayout.setVisibility(View.GONE);
                loginLayout.setUserNameAndPassword(username, psw);
            }
        });

        exitLayout.setCallBack(new ExitLayout.ExitCallback() {
            @Override
            public void onOkClick(View view) {
                // The shared login result is marked LOGOUT and the login layout is restored, so
                // the screen is ready for a new login. Then a SECCUSS exit is handed to the SDK.
                getLoginResult().setStatus(LoginResult.Status.LOGOUT)
                        .setErrorMsg(getStringByName("shunbdy_sdk_tips_exit_ok"));
                loginLayout.setVisibility(View.VISIBLE);
                exitLayout.setVisibility(View.GONE);
                ExitResult exitResult = new ExitResult();
                exitResult.setStatus(ExitResult.Status.SECCUSS)
                        .setErrorMsg(getStringByName("shunbdy_sdk_tips_exit_ok"));
                ShunbDySdkImpl.getInstance().finishExit(LoginActivity.this, exitResult);

            }

            @Override
            public void onCancelClick(View view) {
                cancelExit();
            }
        });
        // The exit prompt opens only if the intent asks for it and the SDK reports a logged-in
        // user. For example, exitLogin true while logged out falls through to the login layout.
        if (getIntent().getBooleanExtra("exitLogin", false)
                && ShunbDySdk.getInstance().isLogin()) {
            loginLayout.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.GONE);
            // Auto-login needs both a stored last account and a true "login" extra; otherwise the
            // form waits for manual input.
            if (data.getLastAccount()!=null && getIntent()
                    .getBooleanExtra("login", false)) {
                loginLayout.autoLogin();
            }
        }

        
        // Purchase restore runs on every creation of this screen, whichever layout is shown.
        GooglePurchaser googlePurchaser = new GooglePurchaser();
        googlePurchaser.restorePurchases(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is neither stored nor read, so a relaunch with different extras does not
        // change the layout already showing.
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Adds a second line under the "ddd" tag beside the base class's onRestart log.
        logWithTag("ddd", (LoginActivity.class).getSimpleName()+" onRestart ");
    }
}
