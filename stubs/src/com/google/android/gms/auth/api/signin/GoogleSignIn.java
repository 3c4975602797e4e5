package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import stubs.StandInActivity;

/**
 * Stand-in for Google Sign-In: no Google account is reached. The sign-in intent opens the stub
 * screen, where the user types an account; the account it returns carries an ID token made from
 * that account and the server client id: "google:<serverClientId>:<account>".
 */
public final class GoogleSignIn {
    static final String EXTRA_SERVER_CLIENT_ID = "google.serverClientId";
    /** 12501: the user cancelled the sign-in. */
    private static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    static Intent signInIntent(Context context, GoogleSignInOptions options) {
        return StandInActivity.intent(context, "Google sign-in", "player@gmail.com")
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(StandInActivity.EXTRA_TEXT);
        if (account == null || account.isEmpty()) {
            return Task.failed(new ApiException(SIGN_IN_CANCELLED + ": sign in cancelled"));
        }
        lastSignedIn = new GoogleSignInAccount(account, "google:" + data.getStringExtra(EXTRA_SERVER_CLIENT_ID) + ":" + account);
        return Task.succeeded(lastSignedIn);
    }

    /**
     * Kept in memory only and context is ignored, so this is null after a restart; Google's keeps
     * the account across launches.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
