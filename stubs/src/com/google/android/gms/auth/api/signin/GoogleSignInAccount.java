package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for Google Sign-In's signed-in account, made from the account name typed on the
 * sign-in screen.
 */
public final class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * getId gives the email here, whereas the real library gives the account's unique Google ID.
     */
    public String getId() {
        return email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email;
    }

    public String getFamilyName() {
        return null;
    }

    public String getGivenName() {
        return null;
    }

    public String getServerAuthCode() {
        return null;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
