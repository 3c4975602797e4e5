package com.ixlalia.hotupdate;

import org.json.JSONArray;

/**
 * Tells the host what the version check announced. All methods run on the UI thread.
 */
public interface UpdateCallback {
    /** Once per type ("client", "config", "remote", "clientremote") with its realtime flag. */
    void onRealtime(String key, boolean realtime);

    /** Once per changed manifest entry of type "remote" or "clientremote": [version, size]. */
    void onRemoteFile(String type, String fileKey, JSONArray value);

    /** After every onRemoteFile call, right before the downloads start. */
    void onStartDownload();
}
