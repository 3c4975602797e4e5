package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;

import stubs.StandInActivity;

/**
 * Stand-in for Facebook Login: no Facebook account is reached. Login opens the stub screen, where
 * the user types an account; it signs in as that user id with the token "facebook:<account>",
 * valid for 60 days, and the result reaches the callback through CallbackManager.onActivityResult.
 */
public final class LoginManager {
    private static final int REQUEST_CODE = 2001;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String account = data == null ? null : data.getStringExtra(StandInActivity.EXTRA_TEXT);
            // A cancelled screen or an empty account both give onCancel; onError is never called
            // here, unlike Facebook's.
            if (resultCode != Activity.RESULT_OK || account == null || account.isEmpty()) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken("facebook:" + account, account, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(StandInActivity.intent(activity, "Facebook login " + permissions, "player"), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
