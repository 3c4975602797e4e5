package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter kit's session manager: the signed-in session, in memory.
 */
public final class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
