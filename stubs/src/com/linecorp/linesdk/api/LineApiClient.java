package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in for the LINE SDK's API client: no LINE server is reached. It answers from the login
 * that the LINE Login stand-in made, kept in memory, for the channel it was built for.
 */
public final class LineApiClient {
    private static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;
    /** channel id, account, token of the signed-in user; null when signed out */
    private static volatile Object[] session;

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public static LineCredential signIn(String channelId, String account) {
        LineAccessToken token = new LineAccessToken("line:" + channelId + ":" + account, TOKEN_LIFETIME_MS, System.currentTimeMillis());
        session = new Object[]{channelId, account, token};
        return new LineCredential(token);
    }

    public static LineProfile profileOf(String account) {
        return new LineProfile(account, account, null);
    }

    private Object[] signedIn() {
        Object[] current = session;
        return current != null && channelId != null && channelId.equals(current[0]) ? current : null;
    }

    public LineApiResponse<LineProfile> getProfile() {
        Object[] current = signedIn();
        return new LineApiResponse<>(current == null ? null : profileOf((String) current[1]));
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        Object[] current = signedIn();
        return new LineApiResponse<>(current == null ? null : (LineAccessToken) current[2]);
    }

    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        Object[] current = signedIn();
        return new LineApiResponse<>(current == null ? null : signIn(channelId, (String) current[1]).getAccessToken());
    }

    /**
     * Clears the stored session for every channel without a server call; the real logout revokes
     * the token on LINE's server.
     */
    public LineApiResponse<Boolean> logout() {
        session = null;
        return new LineApiResponse<>(Boolean.TRUE);
    }
}
