package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the Play Install Referrer client: no store is reached. It answers at once with the
 * referrer of an install from no campaign (organic), its install time and version taken from this
 * device's package manager.
 */
public final class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Calls the listener at once, on the caller's thread; the library answers later, once bound to
     * the Play Store service.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
    }

    public ReferrerDetails getInstallReferrer() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", info.firstInstallTime / 1000, info.versionName);
    }

    public void endConnection() {
    }
}
