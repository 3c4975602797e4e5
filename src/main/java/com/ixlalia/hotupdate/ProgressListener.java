/*
 * Receives each ProgressInfo event; it has a single method, so a lambda fits.
 */
package com.ixlalia.hotupdate;

public interface ProgressListener {
    void onProgress(ProgressInfo progress);
}
