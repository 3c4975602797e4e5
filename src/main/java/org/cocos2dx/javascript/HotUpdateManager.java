/*
 * Downloads hot-update files for the game and records which version of each file is on disk. A
 * request is a JSON string carrying loadPath, func and funcId. enqueue groups requests by loadPath
 * in pendingByLoadPath, drainQueue moves one group to loadingByPath, and startDownloadThread
 * fetches it on a new thread, so concurrent requests for one file share a single download. Each
 * path is classified by its first segment and file name as client, config or remote; the class
 * picks the URL in buildUrlMap and the version section committed by onFileUpdated after a
 * successful download. initVersions must run first, because it creates the maps and loads both
 * JSON files.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import app.core.util.FileUtil;
import game.sdk.util.LogUtil;
import sdk.update.download.DownloadListener;
import sdk.update.download.Downloader;
import sdk.update.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps two version documents: WtConfig.newVerJson (NewVer.json) holds announced versions and a
 * "realtime" flag per type, and WtConfig.localVerJson (LocalVer.json) holds the versions committed
 * after a download. The types are "client", "config", "remote" and "clientremote".
 */
public class HotUpdateManager {

    static String logPrefix = "RealTimeVer";
    static String localVerPath;
    static String newVerPath;

    /**
     * Maps a loadPath to the JSON requests waiting on it. enqueue looks in loadingByPath before
     * pendingByLoadPath, and drainQueue moves a group from pending to loading, so a loadPath sits
     * in at most one of the two maps.
     */
    static Map<String, ArrayList<String>> loadingByPath;
    static Map<String, ArrayList<String>> pendingByLoadPath;

    /**
     * These flags are set only by setNewRealTime, not by initVersions, so they stay false after a
     * restart until setNewRealTime is called again. The is*Updated checks read them.
     */
    static boolean realTimeClient;
    static boolean realTimeConfig;
    static boolean realTimeRemote;
    static boolean realTimeClientRemote;

    /**
     * Only enqueueAndProcess reads this limit; a finishing thread calls drainQueue without
     * checking it.
     */
    static int maxConcurrentDownloads = 5;
    /**
     * Incremented in startDownloadThread before its thread starts, and decremented by that thread
     * under the class lock once its callbacks have run.
     */
    static int activeDownloads;
    /**
     * Timeout in milliseconds, passed to every Downloader.
     */
    static int downloadTimeout = 60 * 1000;
    /**
     * Cancels every running download through isCancelled. Each downloadUrl call sets it back to
     * false.
     */
    static boolean downloadStopped;
    /**
     * URLs whose current download should cancel. stopDownload adds to it and downloadUrl removes
     * from it, possibly on different threads, so the list is synchronized.
     */
    static List<String> stopUrls;

    /**
     * Writes the value into the type's local section and then saves LocalVer.json, even when the
     * put failed.
     */
    static synchronized void setLocalVer (String pType, String pKey,String value) {
        JSONObject local = getLocalVerJson(pType);
        try {
            local.put(pKey, value);
        } catch (Exception ex) {
            logException("putLocalNewVer put " + pType + " ver error: verKer = " + pKey, ex);
        }
        saveLocalVer();
    }

    /**
     * Removes the section from memory only; NewVer.json keeps it until the next saveNewVer. The
     * section's realtime entry goes with it, so isRealTimeVerMatch then reports every remote key
     * as current, while realTimeRemote keeps its value.
     */
    static void clearRemote() {
        if (WtConfig.newVerJson != null) {
            WtConfig.newVerJson.remove("remote");
        }
    }

    static void clearClientRemote() {
        if (WtConfig.newVerJson != null) {
            WtConfig.newVerJson.remove("clientremote");
        }
    }

    /**
     * Starts at most one group per call. Moving the group into loadingByPath before the thread
     * starts lets later enqueue calls for the same loadPath join the running download.
     */
    static synchronized void drainQueue() {
        // the class lock guards the shared maps and the counter between download threads
        if (pendingByLoadPath.size() > 0) {
            // HashMap key order is not insertion order, so pending groups are not served
            // first-come first-served.
            String load = (String) pendingByLoadPath.keySet().toArray()[0];
            ArrayList<String> group = removeAndGet(load, pendingByLoadPath);
            if (group != null) {
                loadingByPath.put(load, group);

                // The group cannot be empty: enqueue adds a request right after creating a group,
                // under the same lock.
                startDownloadThread(group.get(0));
            }
        }
    }

    /**
     * Returns null when the key is absent, and removes the entry only when it was found.
     */
    static ArrayList<String> removeAndGet(String key, Map<String, ArrayList<String>> map) {
        ArrayList<String> ret = null;
        if (!map.isEmpty()) {
            ret = map.get(key);
            if (ret != null) {
                map.remove(key);
            }
        }
        return ret;
    }

    /**
     * Calling this again replaces both maps and drops every queued request. When readJson yields
     * null, the document starts empty.
     */
    static void initVersions() {
        stopUrls = Collections.synchronizedList(new ArrayList<>());
        loadingByPath = new HashMap<>();
        pendingByLoadPath = new HashMap<>();

        newVerPath = FileUtil.getPath("NewVer.json");
        WtConfig.newVerJson = FileUtil.readJson(newVerPath);
        if (WtConfig.newVerJson == null) {
            WtConfig.newVerJson = new JSONObject();
        }

        localVerPath = FileUtil.getPath("LocalVer.json");
        WtConfig.localVerJson = FileUtil.readJson(localVerPath);
        if (WtConfig.localVerJson == null) {
            WtConfig.localVerJson = new JSONObject();
        }
    }

    static synchronized void saveLocalVer() {
        FileUtil.writeJson(WtConfig.localVerJson, localVerPath);
    }

    static synchronized void saveNewVer() {
        FileUtil.writeJson(WtConfig.newVerJson, newVerPath);
    }

    /**
     * When clientremote is realtime, the announced version is moved into LocalVer.json. Otherwise
     * the key is stamped with h5ClientVersion, which is the value isUpToDate compares for
     * "client".
     */
    static void commitClientVer(String pKey) {
        if (realTimeClientRemote) {
            commitVer("clientremote", pKey);
        } else {
            setLocalVer("client", pKey, WtConfig.h5ClientVersion);
        }
    }

    /**
     * Uses the same file-name split as buildUrlMap and isFileUpToDate, so the five names must stay
     * in sync across all three. Under GameRes the key drops the first segment: "GameRes/ui/comb.tif"
     * commits config key "ui/comb.tif"; "res/a/b.js" commits client key "res/a/b.js".
     */
    static void onFileUpdated(String path) {
        String [] items = path.split(File.separator);
        String base = items[0];
        String lastItem = items[items.length - 1];
        // Strips the first segment plus its separator. This expects the path to contain at least
        // one separator.
        String subPath = path.substring(base.length() + 1);
        String onlyBodyFile = "com.png";
        String effectFile = "comp.tif";
        String softFile = "import.tif";
        String bodyFile = "coma.tif";
        String configFile = "comb.tif";
        if (base.equals("GameRes")) {
            if (Arrays.asList(onlyBodyFile, effectFile, softFile).contains(lastItem)) {
                commitClientVer(subPath);
                return;
            }
            if (Arrays.asList(bodyFile, configFile).contains(lastItem)) {
                commitConfigVer(subPath);
                return;
            }
            commitRemoteVer(subPath);
            return;
        } else if (!base.equals("res") && !base.equals("assets") && !base.equals("src")) {
            return;
        }
        commitClientVer(path);
    }

    static void commitConfigVer(String pKey) {
        setLocalVer("config", pKey, WtConfig.h5ConfigVersion);
    }

    static void commitRemoteVer(String pKey) {
        commitVer("remote", pKey);
    }

    /**
     * Moves one announced value from the new section to the local one. Example: new remote
     * {"realtime":true,"ui/a.png":"7"} becomes local {"ui/a.png":"7"} and new {"realtime":true}.
     * isRealTimeVerMatch then finds no announced value and reports true. When the key is absent,
     * getString throws and nothing moves, but both files are still written.
     */
    static synchronized void commitVer(String pType, String pKey) {
        if (WtConfig.newVerJson == null) {
            return;
        }
        JSONObject newJson = getNewVerJson(pType);
        JSONObject local = getLocalVerJson(pType);
        try {
            String value = newJson.getString(pKey);
            local.put(pKey, value);
            newJson.remove(pKey);
        } catch (Exception ignore) {
        }
        saveNewVer();
        saveLocalVer();
    }

    /**
     * Runs on the calling thread. It bypasses the queues and commits no version.
     */
    static boolean downloadLoadPath(String loadPath) {
        Map<String, String> urlInfo = buildUrlMap(loadPath);
        return downloadUrl(urlInfo.get("url"), urlInfo.get("path"));
    }

    /**
     * The anonymous listener writes through the one-element array. The result is read as soon as
     * the Downloader constructor returns, so it reflects only callbacks made before then.
     */
    static boolean downloadUrl(final String url, final String filePath) {
        downloadStopped = false;
        final boolean[] ret = {false};
        new Downloader(url, filePath, downloadTimeout, new DownloadListener() {
            // cancel when the activity is gone, the url was stopped, or all downloads were stopped
            @Override
            public boolean isCancelled() {
                // Parses as (no context || url stopped) ? true : downloadStopped.
                return Cocos2dxActivity.getContext() == null
                    || stopUrls.contains(url) ? true : downloadStopped;
            }

            @Override
            public void onSuccess() {
                ret[0] = true;
            }

            @Override
            public void onFail() {
                ret[0] = false;
            }

            @Override
            public void onProgress(int status, int loop, int percent) {
            }
        });
        // Clearing the URL here makes a stop request apply only to the attempt in progress, not to
        // a later request for the same URL.
        stopUrls.remove(url);
        return ret[0];
    }

    private static void logErrorMessage(String logMessage) {
        logError(logMessage, null);
    }

    private static void logError(String logMessage, Exception exception) {
        Log.e(WtConfig.logTag, logPrefix + ": " + logMessage, exception);
    }

    /**
     * Goes through LogUtil.write with no exception, whereas logErrorMessage goes to Log.e.
     */
    private static void logMessage(String logMessage) {
        logException(logMessage, null);
    }

    private static void logException(String logMessage, Exception exception) {
        LogUtil.write(WtConfig.logTag, logPrefix + ": " + logMessage, exception);
    }

    /**
     * Stores the first array element as the announced clientremote version, in memory only. An
     * empty array makes getString throw, and that is logged only in debug builds.
     */
    static void setClientRemote(String pKey, JSONArray pValue) {
        JSONObject newJson = getNewVerJson("clientremote");
        try {
            newJson.put(pKey, pValue.getString(0));
        } catch (Exception ex) {
            if (LogUtil.isDebug) {
                logException("setNewRemote put key = "+ pKey + " val = " + pValue.toString() + " error: ", ex);
            }
        }
    }

    /**
     * Writes the flag into the type's section of newVerJson and mirrors it in the matching static.
     * An unknown type still gets a section, but no static changes. Nothing is saved to disk here.
     */
    static void setNewRealTime(String pKey, boolean pValue) {
        JSONObject newJson = getNewVerJson(pKey);
        try {
            newJson.put("realtime", pValue);
        } catch (Exception ex) {
            logException("setNewRealTime put realtime name = "+ pKey + " realtime = " + pValue + " error: ", ex);
        }
        switch (pKey) {
            case "client":
                realTimeClient = pValue;
                break;
            case "config":
                realTimeConfig = pValue;
                break;
            case "remote":
                realTimeRemote = pValue;
                break;
            case "clientremote":
                realTimeClientRemote = pValue;
                break;
        }
    }

    /**
     * Same as setClientRemote, but for the "remote" section.
     */
    static void setRemoteValue(String pKey, JSONArray pValue) {
        JSONObject newJson = getNewVerJson("remote");
        try {
            newJson.put(pKey, pValue.getString(0));
        } catch (Exception ex) {
            if (LogUtil.isDebug) {
                logException("setNewRemote put key = "+ pKey + " val = " + pValue.toString() + " error: ", ex);
            }
        }
    }

    /**
     * A pending group is dropped and its callbacks never run. For a running group, removing it
     * from loadingByPath means the finishing thread finds no group and invokes no callbacks, while
     * the URL entry makes isCancelled return true.
     */
    static synchronized void stopDownload(String loadPath) {
        if (stopUrls != null) {
            Map<String, String> urlInfo = buildUrlMap(loadPath);
            pendingByLoadPath.remove(loadPath);
            if (removeAndGet(loadPath, loadingByPath) != null) {
                stopUrls.add(urlInfo.get("url"));
                if (LogUtil.isDebug) {
                    logMessage("stopDownload: stopUrls = " + stopUrls.toString());
                }
            }
        }
    }

    /**
     * Requests with malformed JSON or no loadPath are dropped silently. Example: two requests for
     * "res/a.js" arriving while it downloads both land in the loading group, and both callbacks
     * fire when the single download ends.
     */
    static synchronized void enqueue(String json) {
        String loadPath = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            loadPath = jsonObj.getString("loadPath");
        } catch (Exception ignore) {
        }
        if (loadPath != null) {
            ArrayList<String> group = loadingByPath.get(loadPath);
            if (group == null) {
                group = pendingByLoadPath.get(loadPath);
                if (group == null) {
                    group = new ArrayList<>();
                    pendingByLoadPath.put(loadPath, group);
                }
            }
            group.add(json);
        }
    }

    /**
     * The flag passed to JS is always true, whatever the download's outcome. func or funcId stays
     * null when its key is missing.
     */
    static void invokeCallback(String json) {
        String func = null;
        String funcId = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            func = jsonObj.getString("func");
            funcId = jsonObj.getString("funcId");
        } catch (Exception ignore) {
        }
        JsInterface.callJsWithFlag(func, funcId, true);
    }

    /**
     * When the limit is reached, the request stays pending until a finishing thread calls
     * drainQueue.
     */
    static synchronized void enqueueAndProcess(String json) {
        enqueue(json);

        if (activeDownloads < maxConcurrentDownloads) {
            drainQueue();
        }
    }

    /**
     * Passing false stops everything: both maps are reset. Threads still running keep their place
     * in the counter until they end.
     */
    static synchronized void resetDownloadState(boolean clear) {
        // Passing true only clears the flag; both maps are left as they are.
        downloadStopped = !clear;
        if (downloadStopped) {
            pendingByLoadPath.clear();
            loadingByPath.clear();
        }
    }

    /**
     * Called from drainQueue under the class lock, so the counter is incremented while the lock is
     * held.
     */
    static void startDownloadThread(String json) {
        String loadPath = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            loadPath = jsonObj.getString("loadPath");
        } catch (Exception ignore) {
        }
        if (loadPath != null) {
            Map<String, String> urlInfo = buildUrlMap(loadPath);
            activeDownloads++;
            String load = loadPath;

            new Thread(
                () -> {
                    boolean ret = downloadUrl(urlInfo.get("url"), urlInfo.get("path"));
                    if (ret) {
                        // Commits the version before the callbacks run, so JS sees the new version
                        // when it is notified.
                        onFileUpdated(load);
                    }
                    ArrayList<String> group;
                    // Returns null when stopDownload already removed the group, and then no
                    // callbacks fire.
                    synchronized (HotUpdateManager.class) {
                        group = removeAndGet(load, loadingByPath);
                    }
                    // Callbacks run outside the lock, so enqueue and stopDownload are not blocked
                    // while they run.
                    if (group != null && group.size() > 0) {
                        for (String jsonEx : group) {
                            invokeCallback(jsonEx);
                        }
                    }
                    synchronized (HotUpdateManager.class) {
                        activeDownloads--;
                    }
                    // Pulls the next pending group after the slot has been freed.
                    drainQueue();
                })
            .start();
        }
    }

    /**
     * "res/a/b.js" maps to url cdnUrlDir + "/web/res/a/b.js" and path remote + "/web/res/a/b.js".
     * "GameRes/x/y.png" maps to cdnBaseUrl + "/jx_res/" + resPath + "/x/y.png", saved under remote
     * + "/res/GameRes/x/y.png". Client and config names under GameRes fetch only the bare file
     * name. The map is empty for an unknown base, or when the path resolves outside the remote
     * dir, for example "res/../../x".
     */
    static Map<String, String> buildUrlMap(String loadPath) {
        Map<String, String> urlMap = new HashMap<>();
        String [] items = loadPath.split(File.separator);
        String base = items[0];
        String lastItem = items[items.length - 1];
        String remote = FileUtil.getPath("remote");
        // For example, cdnUrl/resDir/clientVersion; client and web files are fetched under this
        // directory.
        String cdnUrlDir = WtConfig.h5CdnUrl + "/" + WtConfig.h5ResDirName + "/" + WtConfig.h5ClientVersion;

        String url = null;
        String path = null;
        String onlyBodyFile = "com.png";
        String effectFile = "comp.tif";
        String softFile = "import.tif";
        String bodyFile = "coma.tif";
        String configFile = "comb.tif";

        if (base.equals("GameRes")) {
            // The saved path keeps the full loadPath. For client and config names only the URL is
            // shortened to the bare file name.
            path = remote + "/res/" + loadPath;
            if (Arrays.asList(onlyBodyFile, effectFile, softFile).contains(lastItem)) {
                url = cdnUrlDir + "/" + lastItem;
            }
            else if (Arrays.asList(bodyFile, configFile).contains(lastItem)) {
                String configDir = WtConfig.h5ServerUrl + "/" + WtConfig.h5ComDirName +
                                   "/" + WtConfig.h5ConfigVersion;
                url = configDir + "/" + lastItem;
            }
            else {
                // The first segment is swapped for resPath, so "GameRes/x/y.png" is fetched as
                // resPath/x/y.png.
                items[0] = WtConfig.resPath;
                String cdnHotUpdateDir = WtConfig.cdnBaseUrl + "/jx_res";
                url = cdnHotUpdateDir + "/" + AppUtils.join(items, "/");
            }
        }
        else if (base.equals("res") || base.equals("assets") || base.equals("src")) {
            url = cdnUrlDir + "/web/" + AppUtils.join(items, "/");
            path = remote + "/web/" + loadPath;
        } else {
            return urlMap;
        }
        // Checked after both branches, so a URL is returned only with a path under remote.
        // Otherwise callers read null for both keys.
        if (!isInsideDir(remote, path)) {
            return urlMap;
        }
        urlMap.put("url", url);
        urlMap.put("path", path);
        return urlMap;
    }

    /**
     * Canonical paths resolve ".." and symlinks. Appending the separator rejects a sibling such as
     * /d/remote2/x for /d/remote, and also rejects the directory itself. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Never returns null. A missing or non-object section is replaced by a new empty one attached
     * to localVerJson, so puts on the result land in the saved document.
     */
    static synchronized JSONObject getLocalVerJson(String pType) {
        if (WtConfig.localVerJson == null) {
            WtConfig.localVerJson = new JSONObject();
        }
        JSONObject confJson = null;
        try {
            confJson = WtConfig.localVerJson.getJSONObject(pType);
        }
        catch (Exception ignore) {
        }
        if (confJson == null) {
            confJson = new JSONObject();
            try {
                WtConfig.localVerJson.put(pType, confJson);
            }
            catch (Exception ex) {
                logException("getLocalVerJson: put new " + pType + " error:", ex);
            }
        }
        return confJson;
    }

    /**
     * Mirrors getLocalVerJson on newVerJson. setRemoteValue, setClientRemote and setNewRealTime
     * rely on it to create missing sections.
     */
    static synchronized JSONObject getNewVerJson(String pType) {
        if (WtConfig.newVerJson == null) {
            WtConfig.newVerJson = new JSONObject();
        }
        JSONObject confJson = null;
        try {
            confJson = WtConfig.newVerJson.getJSONObject(pType);
        }
        catch (Exception ignore) {
        }
        if (confJson == null) {
            confJson = new JSONObject();
            try {
                WtConfig.newVerJson.put(pType, confJson);
            }
            catch (Exception ex) {
                logException("getNewVerJson: put new " + pType + " error:", ex);
            }
        }
        return confJson;
    }

    /**
     * True unless the type is flagged realtime. When it is flagged, the stored local value must
     * equal the current h5ClientVersion (h5ConfigVersion for "config"), and a missing entry counts
     * as out of date.
     */
    static boolean isUpToDate(String pType, String pKey) {
        boolean realTimeVer = false;
        String localVer = null;
        if (WtConfig.newVerJson != null) {
            try {
                // A missing section or realtime key is logged and treated as not realtime, which
                // yields true.
                JSONObject confJson = WtConfig.newVerJson.getJSONObject(pType);
                realTimeVer = confJson.getBoolean("realtime");
            } catch (Exception ex) {
                logException("getNewVer " + pType + " error: ", ex);
            }
        }
        if (realTimeVer && WtConfig.localVerJson != null) {
            try {
                JSONObject confJson = WtConfig.localVerJson.getJSONObject(pType);
                localVer = confJson.getString(pKey);
            } catch (Exception ex) {
                logException("getNewVer " + pType + " error: ", ex);
                return false;
            }
            // Example: with h5ClientVersion "12", a local client entry "res/a.js":"12" gives true
            // and "11" gives false.
            return localVer.equals("config".equals(pType) ? WtConfig.h5ConfigVersion : WtConfig.h5ClientVersion);
        }
        return true;
    }

    /**
     * clientremote takes precedence over client. Both are chosen by the static flags, and
     * isUpToDate rechecks the JSON flag.
     */
    static boolean isClientUpdated(String file) {
        boolean isUpdated = true;
        if (realTimeClientRemote) {
            isUpdated = isRealTimeVerMatch("clientremote", file);
        }
        else if (realTimeClient) {
            isUpdated = isUpToDate("client", file);
        }
        return isUpdated;
    }

    static boolean isConfigUpdated(String file) {
        return isUpToDate("config", file);
    }

    /**
     * Without realTimeRemote, every file counts as ready and no disk check is done.
     */
    static boolean isRemoteFileReady(String file) {
        boolean ret = true;
        if (realTimeRemote) {
            ret = isFileUpToDate(file);
        }
        return ret;
    }

    static boolean isRemoteUpdated(String file) {
        return isRealTimeVerMatch("remote", file);
    }

    /**
     * Returns true when the type is not realtime or no version is announced for the key. It
     * returns false when a version is announced but none has been committed. Example: new
     * {"realtime":true,"x":"3"} with local {"x":"2"} gives false; after commitVer the announced
     * entry is gone and the result is true.
     */
    static boolean isRealTimeVerMatch(String pType, String pKey) {
        String newVer = null;
        String localVer = null;
        boolean realTimeVer = false;
        if (WtConfig.newVerJson != null) {
            try {
                JSONObject newJson = WtConfig.newVerJson.getJSONObject(pType);
                realTimeVer = newJson.getBoolean("realtime");
                if (realTimeVer) {
                    newVer = newJson.getString(pKey);
                }
            } catch (Exception ignore) {}
        }
        if (!realTimeVer || newVer == null) {
            return true;
        }

        if (WtConfig.localVerJson != null) {
            try {
                JSONObject localJson = WtConfig.localVerJson.getJSONObject(pType);
                localVer = localJson.getString(pKey);
            } catch (Exception ignore) {}
        }
        if (localVer == null) {
            return false;
        }
        return newVer.equals(localVer);
    }

    static boolean isFileUpToDate(String file) {
        boolean ret = true;
        boolean isNestedPath = file.contains(File.separator);
        // Top-level names, cocos2d-jsb.js and config.js are never checked.
        if (!isNestedPath) {
            return ret;
        }
        String [] items = file.split(File.separator);
        String base = items[0];
        String lastItem = items[items.length - 1];
        if (lastItem.equals("cocos2d-jsb.js") || lastItem.equals("config.js")) {
            return ret;
        }
        String onlyBodyFile = "com.png";
        String effectFile = "comp.tif";
        String softFile = "import.tif";
        String bodyFile = "coma.tif";
        String configFile = "comb.tif";
        if (base.equals("GameRes")) {
            // The file must exist either under the remote res copy or at the given path. Otherwise
            // false is returned, which means it still has to be downloaded.
            if (!FileUtil.exists(FileUtil.getPath("remote/res/" + file)) && !FileUtil.exists(file)) {
                return false;
            }
            // Strips the first segment as onFileUpdated does, so the key matches the committed
            // one. For example, "GameRes/ui/comb.tif" is checked as config key "ui/comb.tif".
            String path = file.substring(base.length() + 1);
            if (Arrays.asList(onlyBodyFile, effectFile, softFile).contains(lastItem)) {
                ret = isClientUpdated(path);
            }
            else if (Arrays.asList(bodyFile, configFile).contains(lastItem)) {
                ret = isConfigUpdated(path);
            }
            else {
                ret = isRemoteUpdated(path);
            }
        }
        else if (base.equals("res") || base.equals("assets") || base.equals("src")) {
            // Web files are looked up under remote/web, where buildUrlMap saves them, and use the
            // full path as their key.
            if (!FileUtil.exists(FileUtil.getPath("remote/web/" + file)) && !FileUtil.exists(file)) {
                return false;
            }
            ret = isClientUpdated(file);
        } else {
            ret = true;
        }
        return ret;
    }
}
