/*
 * A single callback taking a key and its version, both as strings.
 */
package com.ixlalia.hotupdate;

/**
 * Receives the announced versions: key "client" or "config", value the version.
 */
public interface VersionReporter {
    void report(String key, String value);
}
