package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's login result.
 */
public final class LoginResult {
    /**
     * Only the token; Facebook's also lists granted and denied permissions.
     */
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
