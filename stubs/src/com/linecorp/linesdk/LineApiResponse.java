package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's API response.
 */
public final class LineApiResponse<R> {
    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public boolean isSuccess() {
        // Success here means non-null data, not a response code as in the real SDK.
        return responseData != null;
    }

    public R getResponseData() {
        return responseData;
    }
}
