package com.android.installreferrer.api;

/**
 * Stand-in for the Play Install Referrer details of an install with no referrer click.
 */
public final class ReferrerDetails {
    private final String installReferrer;
    private final long installBeginSeconds;
    private final String installVersion;

    ReferrerDetails(String installReferrer, long installBeginSeconds, String installVersion) {
        this.installReferrer = installReferrer;
        this.installBeginSeconds = installBeginSeconds;
        this.installVersion = installVersion;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }

    /**
     * The device's first install time here; the library gives the Play server's own time.
     */
    public long getInstallBeginTimestampServerSeconds() {
        return installBeginSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }
}
