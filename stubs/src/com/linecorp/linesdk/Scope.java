package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's permission scopes.
 */
public final class Scope {
    /**
     * Only PROFILE; the real SDK defines more scopes.
     */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
