/*
 * Unlike Adjust, neither the token nor the environment is validated.
 */
package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's start configuration.
 */
public final class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
