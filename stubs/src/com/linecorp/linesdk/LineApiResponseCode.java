package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's result codes.
 */
public enum LineApiResponseCode {
    /**
     * Only three of the real SDK's codes.
     */
    SUCCESS, CANCEL, INTERNAL_ERROR
}
