package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's login credential.
 */
public final class LineCredential {
    /**
     * Holds only the token; the real credential also has scopes.
     */
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
