/*
 * Public fields without initializers, so any field the host leaves unset stays null, false or 0.
 */
package com.ixlalia.hotupdate;

import java.util.List;

/**
 * What the host hands to WthuActivity.start: where the version server and the CDN are, the ids that
 * name this game on them, and how the update screen logs and notifies.
 */
public class UpdateConfig {
    public String logTag;
    /** Sent as gid= to the version server. */
    public String gameId;
    /** Folder under remote/res that remote files are saved in. */
    public String resName;
    public String channel;
    /** Folder under the CDN's jx_res that remote files are fetched from. */
    public String resPath;
    public String cdnUrl;
    public String serverUrl;
    /** Sent as the version when useAppVersion is false; null means the app's version name. */
    public String versionName;
    public boolean useAppVersion;
    public boolean debug;
    public int notifyIcon;
    /** The progress notification is shown only when this is greater than 0. */
    public int notifyId;
    /** File names that are never unzipped or downloaded. */
    public List<String> ignoreNames;
}
