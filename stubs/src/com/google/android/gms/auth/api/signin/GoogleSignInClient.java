package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's client: opens the sign-in screen and signs out.
 */
public final class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(activity, options);
    }

    /**
     * Returns an already-complete task; the real sign-out task completes later.
     */
    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Task.succeeded(null);
    }
}
