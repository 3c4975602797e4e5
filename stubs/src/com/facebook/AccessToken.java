package com.facebook;

import java.util.Date;

/**
 * Stand-in for Facebook's access token; the current one is set by the login stand-in.
 */
public final class AccessToken {
    /**
     * Held in memory only and lost with the process; Facebook's SDK keeps the current token across
     * launches.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
