package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API failure.
 */
public class ApiException extends Exception {
    /**
     * Takes a message here; the real one takes a Status.
     */
    public ApiException(String message) {
        super(message);
    }
}
