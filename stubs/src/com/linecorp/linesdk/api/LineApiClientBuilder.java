package com.linecorp.linesdk.api;

import android.content.Context;

/**
 * Stand-in for the LINE SDK's API client builder.
 */
public final class LineApiClientBuilder {
    private final String channelId;

    /**
     * The context goes unused here, unlike the real builder.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
