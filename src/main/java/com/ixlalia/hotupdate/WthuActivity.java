/*
 * Runs a hot-update splash screen that checks the network, fetches a version manifest, compares it
 * with the cached or bundled ver.json, downloads changed zips and single files on a worker thread,
 * then opens the host's main activity. The host must call start() before this activity is created,
 * because appConfig and mainClass are read throughout; the optional static listeners receive
 * stage, progress, version and realtime events. Control runs checkNetAndStart → prepareVerPaths →
 * requestVerFile → onVerResponse → checkRemoteUrls → checkCacheVer → checkVerJson or updateNewVer
 * → decideUpdate → startDownloads → downloadFiles → onAllDownloaded → enterMain. newVerJson holds
 * the server manifest, oldVerJson the record saved after each file, and updateJson the pending
 * subset.
 */
package com.ixlalia.hotupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import sdk.update.util.DebugLog;
import sdk.update.util.AppUtils;
import sdk.update.util.FileHelper;
import sdk.update.util.Unzipper;
import sdk.update.download.Downloader;
import sdk.update.download.DownloadConfig;
import sdk.update.download.DownloadListener;
import game.sdk.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WthuActivity extends Activity
{
    String tag = "WthuActivity";
    /**
     * Realtime flags come from each manifest section's "realtime" field in readRealtimeFlags. A
     * realtime section is never counted in updateBytes or updateCount. It is also left out of this
     * activity's download list: client and config are skipped in startDownloads, and remote and
     * clientremote entries are only passed to updateCallback.
     */
    boolean clientRemoteRealtime = false;
    boolean clientRealtime = false;
    boolean configRealtime = false;
    boolean remoteRealtime = false;
    /**
     * Set by enterMain when the activity is paused, and consumed by onResume or onRestart. While
     * it is set, showNetLowTips does nothing.
     */
    boolean pendingLaunch = false;
    boolean paused = false;
    /**
     * Number of remote-listing fetches still outstanding. checkCacheVer runs when this count
     * reaches zero.
     */
    int remoteRequestCount = 0;

    Notification.Builder notificationBuilder = null;
    NotificationManager notificationManager = null;

    /**
     * Paths of temp download files that may be left over. The list is written to oldTextPath each
     * time it changes, so a run that dies mid-download leaves the list for the next launchMain to
     * delete.
     */
    ArrayList<String> oldTextList = null;
    String oldTextPath = null;
    /**
     * The "ver" of the new manifest's client section. It forms part of the clientremote download
     * URL.
     */
    String clientVer = null;
    String remotePath = null;
    String verFilePath = null;
    String resDir = null;
    String verUrl = null;
    LinearLayout progressLayout = null;
    ProgressBar countProgressBar = null;
    ProgressBar sizeProgressBar = null;
    TextView tipsText = null;
    TextView countText = null;
    TextView sizeText = null;
    TextView speedText = null;
    TextView statusText = null;
    Timer speedTimer = null;
    TimerTask speedTimerTask = null;

    JSONObject oldVerJson = null;
    JSONObject newVerJson = null;
    JSONObject updateJson = null;
    JSONObject newClientJson = null;

    /**
     * Count fields are in files. Byte fields hold the current file's progress as reported by the
     * downloader, not a batch total.
     */
    int totalCount = 0;
    int doneCount = 0;
    int totalBytes = 0;
    int doneBytes = 0;
    int lastSpeedBytes = 0;
    /**
     * Bytes received across the whole batch. updateNetSpeed reads it on the timer thread and
     * compares it with lastSpeedBytes.
     */
    int downloadedBytes = 0;
    /**
     * 0 means no network, 1 mobile and 2 Wi-Fi, as set by isNetworkAvailable. Only 1 makes
     * decideUpdate ask before downloading.
     */
    int netType = 0;
    int updateBytes = 0;
    int updateCount = 0;
    /**
     * Ensures the network-failure dialog appears at most once per check, because both the timer
     * and the download thread can trigger it.
     */
    boolean netLowShown = false;

    /**
     * Milliseconds to wait after all downloads finish before opening the main activity.
     */
    long enterDelay = 2000;
    /**
     * The speed timer's period in milliseconds. It is also the divisor that turns a byte delta
     * into bytes per second.
     */
    long speedInterval = 1000;
    /**
     * Milliseconds of consecutive zero-byte ticks. When it reaches slowThreshold (60 000), the
     * network dialog is shown.
     */
    long slowTicks = 0;
    long requestTimeout = 60;
    long slowThreshold = 60 * 1000;

    /**
     * A one-element array so the anonymous download listener can read it. onDestroy sets it to
     * true to make the downloader stop.
     */
    final boolean[] cancelFlag = new boolean[] {false};
    /**
     * These statics are set before the activity is launched and outlive any one instance.
     */
    static UpdateInterceptor interceptor;
    static ProgressListener progressReporter;
    static UpdateCallback updateCallback;
    static VersionReporter versionReporter;
    static Class<?> mainClass;
    static UpdateConfig appConfig;

    /**
     * onCreate calls needUpdate() on this checker. If it returns false, the whole update is
     * skipped and the main activity opens at once.
     */
    public static void setLaunchChecker(UpdateInterceptor interceptor)
    {
        WthuActivity.interceptor = interceptor;
    }

    public static void setProgressReporter(ProgressListener progressReporter)
    {
        WthuActivity.progressReporter = progressReporter;
    }

    public static void setUpdateCallback(UpdateCallback updateCallback)
    {
        WthuActivity.updateCallback = updateCallback;
    }

    public static void setVersionListener(VersionReporter versionReporter)
    {
        WthuActivity.versionReporter = versionReporter;
    }

    /**
     * Must run before the activity starts. launchMain needs cls, and nearly every step reads
     * config, including the notification id, URLs, paths and ignore list.
     */
    public static void start(Class<?> cls, UpdateConfig config)
    {
        mainClass = cls;
        appConfig = config;
        DebugLog.enabled = config.debug;
    }

    /**
     * Runs on the worker thread started by startDownloadTasks and handles entries one at a time.
     * Each entry holds url, dir (target file), size, an optional tempName, and the
     * parentJson/childKey/childVal triple used to record success. On the first failure it shows
     * the network dialog and returns, so later entries are not tried and onAllDownloaded never
     * runs.
     */
    void downloadFiles(final JSONArray jsonArray)
    {
        try {
            int length = jsonArray.length(); // 获取数组的长度
            String url;
            String dir;
            JSONObject childJson;
            // 遍历 JSON 数组
            for (int i = 0; i < length;)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i); // 获取每个元素的 JSON 对象
                url = jsonObject.getString("url"); // 获取URL
                dir = jsonObject.getString("dir"); // 获取目录
                // The parent directory of the target file is created before downloading so the
                // downloader can write into it.
                String filePath = dir.substring(0, dir.lastIndexOf(File.separator));
                File file = new File(filePath);
                if (!file.exists())
                {
                    if (!file.mkdirs())
                    {
                        logDebug("download mkdirs error: dirPath = " + filePath);
                    }
                }
                // Starts as true, so a download that returns without calling onFail counts as a
                // success.
                final boolean[] successFlag = new boolean[] {true};
                String tempName = null;
                // Only remote and clientremote entries carry tempName. Zip entries do not, so the
                // lookup fails and tempName stays null.
                try
                {
                    tempName = jsonObject.getString("tempName");
                }
                catch (Exception e)
                {
                }
                // The format reported by HttpUtil.getFileInfo for the target becomes the middle
                // part of the temp name. For example, filePath "/d/res/a", tempName "abc" and
                // format "png" give "/d/res/a/abc.png.wttemp".
                String mime = (String) ((Map) HttpUtil.getFileInfo(dir).get("info")).get("format");
                String temp = filePath + "/" + tempName + "." + mime + ".wttemp";
                if (tempName == null)
                {
                    temp = dir + ".wttemp";
                }
                // The temp path is recorded before the download starts. If the process dies, the
                // partial file is still listed for deletion in the next launchMain.
                recordTempFile(temp);
                int size = jsonObject.getInt("size");
                DownloadConfig config = new DownloadConfig();
                config.url = url;
                config.path = dir;
                config.tempName = tempName;
                config.size = size;
                // Reuses the 60 000 slow-speed threshold as the downloader timeout.
                config.timeout = (int) slowThreshold;
                // the downloader runs synchronously and reports through the listener
                new Downloader(config, new DownloadListener()
                {
                    @Override public boolean isCancelled()
                    {
                        // Cancellation is seen once onDestroy has set the flag.
                        return cancelFlag == null || cancelFlag[0];
                    }

                    @Override public void onSuccess()
                    {
                        successFlag[0] = true;
                    }

                    @Override public void onFail()
                    {
                        successFlag[0] = false;
                    }

                    @Override public void onProgress(int bytesInc, int currentBytes, int allBytes)
                    {
                        // Adds to the batch-wide counter for the speed display. The per-file
                        // values go to the size bar and the notification.
                        WthuActivity.this.downloadedBytes += bytesInc;
                        updateBytesProgress(currentBytes, allBytes);
                    }
                });

                if (!successFlag[0])
                {
                    runOnUiThread(this::showNetLowTips);
                    return;
                }
                // The temp entry is dropped only after a success, so a failed file stays listed
                // for cleanup.
                removeTempFile(temp);
                // Client zips are unpacked into remotePath and config zips into resDir. unzipFile
                // then deletes the zip.
                if (url.contains("/Download/client/"))
                {
                    unzipFile(dir, remotePath);
                }
                if (url.contains("/Download/config/"))
                {
                    unzipFile(dir, resDir);
                }
                // i advances only after a success, so the count shows finished files. With 3
                // entries, the first success shows 1/3.
                i++;
                updateProgress(i, length);
                // Commits the new version into the saved record. parentJson is oldVerJson for
                // zips, or its remote/clientremote object for single files. childVal is an object
                // for zips and an array for files, so getJSONObject fails for files and the catch
                // stores the array.
                childJson = jsonObject.getJSONObject("parentJson");
                String childKey = jsonObject.getString("childKey");
                try
                {
                    childJson.put(childKey, jsonObject.getJSONObject("childVal"));
                }
                catch (Exception e)
                {
                    childJson.put(childKey, jsonObject.getJSONArray("childVal"));
                }
                // ver.json is rewritten after every file, so a restarted run only downloads what
                // is still missing.
                saveVerJson();
            }
            // Reached only when every entry succeeded.
            runOnUiThread(this::onAllDownloaded);
        }
        catch (Exception e)
        {
            // Any JSON, path or I/O exception ends the batch the same way a failed download does.
            logErrorWithException("download error: ", e);
            runOnUiThread(this::showNetLowTips);
        }
    }

    /**
     * Runs on the UI thread. It reports stage 4 and opens the main activity after enterDelay (2000
     * ms).
     */
    void onAllDownloaded()
    {
        setStatusRes(Res.string.download_done);
        delayEnter(enterDelay);
        reportStage(4);
    }

    /**
     * finish() alone would leave the process running, so System.exit ends it.
     */
    void exitApp()
    {
        finish();
        System.exit(0);
    }

    /**
     * Deletes all listed temp files first. It opens mainClass with no transition animation and
     * finishes this activity so Back cannot return to it.
     */
    void launchMain()
    {
        clearOldText();
        Intent it = new Intent(this, mainClass);
        startActivity(it);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Synchronized with updateNotification, because the download thread updates the notification
     * while onDestroy clears it on the UI thread. After the fields are nulled, later updates do
     * nothing.
     */
    synchronized void cancelNotification()
    {
        if (notificationManager != null)
        {
            notificationManager.cancel(appConfig.notifyId);
            notificationManager = null;
        }
        if (notificationBuilder != null)
        {
            notificationBuilder = null;
        }
    }

    /**
     * Called from the download thread through updateProgress and updateBytesProgress. It does
     * nothing until showNotification has created both objects.
     */
    synchronized void updateNotification()
    {
        if (notificationBuilder != null && notificationManager != null)
        {
            String desc;
            // The "done" text needs both counters complete. Because doneBytes is per file, this
            // holds once the last file's bytes are all in.
            if (doneCount >= totalCount && doneBytes >= totalBytes)
            {
                desc = getString(Res.string.notify_done_title);
                notificationBuilder.setContentTitle(desc);
                desc = getString(Res.string.notify_done_text);
                notificationBuilder.setContentText(desc);
            }
            else
            {
                String countDesc = doneCount + " / " + totalCount;
                desc = getString(Res.string.notify_title);
                notificationBuilder.setContentTitle(desc + "(" + countDesc + ")");
                desc = formatBytes(doneBytes) + " / " + formatBytes(totalBytes);
                String progressDesc = getString(Res.string.notify_text);
                notificationBuilder.setContentText(progressDesc + "(" + desc + ")");
            }
            // The notification bar's maximum is the file count, not bytes.
            notificationBuilder.setProgress(totalCount, doneCount, false);
            notificationManager.notify(appConfig.notifyId, notificationBuilder.build());
        }
    }

    /**
     * Runs only when notifyId is positive, and builds the notification once. From Android O onward
     * a channel is required; its id is the package name plus tag.
     */
    void showNotification()
    {
        if (appConfig.notifyId > 0)
        {
            if (notificationManager == null)
            {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationBuilder == null)
            {
                String channelId = getPackageName() + "." + tag;
                String channelName = getString(Res.string.notify_channel);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                    notificationBuilder = new Notification.Builder(this, channelId);
                }
                else
                {
                    notificationBuilder = new Notification.Builder(this);
                }
                if (appConfig.notifyIcon > 0)
                {
                    notificationBuilder.setSmallIcon(appConfig.notifyIcon);
                }
                notificationBuilder.setOngoing(true);
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setWhen(System.currentTimeMillis());
                // Tapping the notification opens this activity through a launcher-style intent.
                // FLAG_UPDATE_CURRENT refreshes any existing pending intent instead of making a
                // second one.
                Intent manifestIntent = new Intent("android.intent.action.MAIN");
                manifestIntent.addCategory("android.intent.category.LAUNCHER");
                manifestIntent.setClass(this, WthuActivity.class);
                manifestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, manifestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent);
                notificationManager.notify(appConfig.notifyId, notificationBuilder.build());
            }
        }
    }

    /**
     * Fields are written on the calling thread, the views are updated on the UI thread, and the
     * notification is updated right away.
     */
    void updateProgress(int current, int total)
    {
        doneCount = current;
        totalCount = total;
        runOnUiThread(() ->
        {
            setCountProgress(current, total);
            setCountText(current, total);
            reportProgress();
        });
        updateNotification();
    }

    /**
     * Only a mobile connection with a nonzero pending size leads to the size prompt. Wi-Fi starts
     * at once. showDownloadTips also skips the prompt for 1024 bytes or less.
     */
    void decideUpdate()
    {
        if (updateCount > 0)
        {
            if (netType == 1 && updateBytes > 0)
            {
                showDownloadTips(updateBytes);
            }
            else
            {
                startDownloads();
            }
        }
        else
        {
            // nothing to download now, but realtime files are still announced to the host
            startDownloads();
        }
    }

    /**
     * Loads the temp-file list saved by an earlier run. A missing or unreadable file gives empty
     * content before the split.
     */
    void loadOldText()
    {
        String content = "";
        oldTextPath = FileHelper.getStoragePath("") + "/oldText.txt";
        if (FileHelper.exists(oldTextPath))
        {
            String text = FileHelper.readText(oldTextPath);
            if (text != null)
            {
                content = text;
            }
        }
        String[] lines = content.split("\n");
        oldTextList = new ArrayList<>(Arrays.asList(lines));
    }

    /**
     * Deletes every listed path and the list file itself. It does nothing if loadOldText never
     * ran.
     */
    void clearOldText()
    {
        if (oldTextList != null)
        {
            if (oldTextList.size() > 0)
            {
                for (String path : oldTextList)
                {
                    FileHelper.delete(path);
                }
                oldTextList.clear();
            }
            FileHelper.delete(oldTextPath);
        }
    }

    /**
     * Rewrites the whole list, one path per line. An empty list deletes the file instead of
     * writing it.
     */
    void saveOldText()
    {
        if (oldTextList != null)
        {
            if (oldTextList.size() > 0)
            {
                String[] paths = new String[oldTextList.size()];
                oldTextList.toArray(paths);
                String content = AppUtils.join(paths, "\n");
                FileHelper.writeText(content, oldTextPath);
            }
            else
            {
                FileHelper.delete(oldTextPath);
            }
        }
    }

    /**
     * Skips duplicates and saves immediately, so the on-disk list matches memory.
     */
    void recordTempFile(String path)
    {
        if (oldTextList != null && !oldTextList.contains(path))
        {
            oldTextList.add(path);
            saveOldText();
        }
    }

    void removeTempFile(String path)
    {
        if (oldTextList != null)
        {
            oldTextList.remove(path);
            saveOldText();
        }
    }

    /**
     * Finds the view on first use. The percentage is truncated; for example, 2 of 3 gives 66.666…
     * and then 66.
     */
    void setCountProgress(int current, int total)
    {
        if (countProgressBar == null)
        {
            countProgressBar = findViewById(Res.id.count_progress);
        }
        int percent = (int)(((float) current / total) * 100);
        countProgressBar.setProgress(percent);
    }

    /**
     * Same calculation for the current file's bytes. For example, 512 of 2048 gives 25.
     */
    void setSizeProgress(int current, int total)
    {
        if (sizeProgressBar == null)
        {
            sizeProgressBar = findViewById(Res.id.size_progress);
        }
        int percent = (int)(((float) current / total) * 100);
        sizeProgressBar.setProgress(percent);
    }

    void setCountText(int current, int total)
    {
        if (countText == null)
        {
            countText = findViewById(Res.id.count_text);
        }
        String text = current + " / " + total;
        countText.setText(text);
    }

    /**
     * Shows both sides through formatBytes. For example, 2048 / 4096 displays as "2kb / 4kb".
     */
    void setSizeText(int current, int total)
    {
        if (sizeText == null)
        {
            sizeText = findViewById(Res.id.size_text);
        }
        String text = formatBytes(current) + " / " + formatBytes(total);
        sizeText.setText(text);
    }

    /**
     * Called from the download listener on the worker thread. current and total refer to the file
     * being downloaded.
     */
    void updateBytesProgress(int current, int total)
    {
        doneBytes = current;
        totalBytes = total;
        runOnUiThread(() ->
        {
            setSizeProgress(current, total);
            setSizeText(current, total);
            reportProgress();
        });
        updateNotification();
    }

    void setSpeedText(String text)
    {
        if (speedText == null)
        {
            speedText = findViewById(Res.id.speed_text);
        }
        speedText.setText(text);
    }

    void setTipsText(String text)
    {
        if (tipsText == null)
        {
            tipsText = findViewById(Res.id.tips_text);
        }
        tipsText.setText(text);
    }

    void setTipsRes(int resId)
    {
        if (tipsText == null)
        {
            tipsText = findViewById(Res.id.tips_text);
        }
        tipsText.setText(resId);
    }

    void setStatusRes(int resId)
    {
        if (statusText == null)
        {
            statusText = findViewById(Res.id.status_text);
        }
        statusText.setText(resId);
    }

    /**
     * INVISIBLE keeps the layout's space. Making the bars visible also posts the notification.
     */
    void setProgressVisible(boolean visible)
    {
        if (progressLayout == null)
        {
            progressLayout = findViewById(Res.id.progress_layout);
        }
        int visibility;
        if (visible)
        {
            visibility = View.VISIBLE;
        }
        else
        {
            visibility = View.INVISIBLE;
        }
        progressLayout.setVisibility(visibility);
        if (visible)
        {
            showNotification();
        }
    }

    /**
     * When the manifest's progress.hide is true, the bars are hidden and the manifest's tips text
     * is shown, or a default string if it has none. A missing progress object shows the bars.
     */
    void showProgressTips()
    {
        try
        {
            JSONObject progressJson = newVerJson.getJSONObject("progress");
            boolean hide = progressJson.getBoolean("hide");
            setProgressVisible(!hide);
            if (hide)
            {
                try
                {
                    setTipsText(progressJson.getString("tips"));
                }
                catch (Exception e)
                {
                    setTipsRes(Res.string.progress_tips);
                }
            }
        }
        catch (Exception e)
        {
            setProgressVisible(true);
            logErrorWithException("setAppUpdateVer get newAppJson error: ", e);
        }
    }

    /**
     * Asks only for sizes over 1024 bytes. For example, 5 242 880 → "5120 KB" → "5 MB", which is
     * put into the "${num}" placeholder. OK starts the downloads, and Cancel or Back exits. If the
     * dialog fails, downloads start anyway.
     */
    void showDownloadTips(int totalSize)
    {
        if (totalSize > 1024)
        {
            try
            {
                String sizeStr = formatSize(totalSize, new String[] {"KB", "MB", "GB"});
                String tip = getString(Res.string.download_size).replace("${num}", sizeStr);
                new AlertDialog.Builder(this)
                        .setMessage(tip)
                        .setPositiveButton(Res.string.ok, (dialog, which) -> startDownloads())
                        .setNegativeButton(Res.string.cancel, (dialog, which) -> exitApp())
                        .setOnCancelListener(dialog -> exitApp()).show();
                return;
            }
            catch (Exception e)
            {
                logDebugError("showDownloadTips error: ", e);
            }
        }
        startDownloads();
    }

    /**
     * Skipped when already shown or when a launch is pending. It stops the speed timer, and any
     * way of closing the dialog ends the app.
     */
    void showNetLowTips()
    {
        if (netLowShown || pendingLaunch)
        {
            return;
        }
        netLowShown = true;
        stopSpeedTimer();
        try
        {
            new AlertDialog.Builder(this)
                    .setMessage(Res.string.net_low)
                    .setPositiveButton(Res.string.ok, (dialog, which) -> exitApp())
                    .setOnCancelListener(dialog -> exitApp()).show();
        }
        catch (Exception e)
        {
            logDebugError("showNetLowTips error: ", e);
        }
    }

    /**
     * The first tick runs immediately and later ticks every speedInterval. updateNetSpeed runs on
     * the Timer's thread, not the UI thread.
     */
    void startSpeedTimer()
    {
        if (speedTimer == null)
        {
            speedTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    updateNetSpeed();
                }
            };
            speedTimer = new Timer();
            speedTimer.schedule(speedTimerTask, 0, speedInterval);
        }
    }

    /**
     * Cancelling the Timer ends its thread. Nulling both fields lets startSpeedTimer create a new
     * one.
     */
    void stopSpeedTimer()
    {
        if (speedTimer != null)
        {
            speedTimer.cancel();
            speedTimer = null;
        }
        if (speedTimerTask != null)
        {
            speedTimerTask.cancel();
            speedTimerTask = null;
        }
    }

    /**
     * Called when the app version differs. Every way out, including a failed dialog, opens the URL
     * and exits.
     */
    void showNewVerTips(final String verUrl)
    {
        logDebug("showNewVerTips verUrl = " + verUrl);
        try
        {
            new AlertDialog.Builder(this)
                    .setMessage(Res.string.new_version)
                    .setPositiveButton(Res.string.ok, (dialog, which) -> openUrlAndExit(verUrl))
                    .setOnCancelListener(dialog -> openUrlAndExit(verUrl)).show();
        }
        catch (Exception e)
        {
            logDebugError("showNewVerTips error: ", e);
            openUrlAndExit(verUrl);
        }
    }

    /**
     * The no-argument Handler posts to the calling thread's looper, which is the UI thread when
     * called from onAllDownloaded.
     */
    void delayEnter(long delayMs)
    {
        if (delayMs > 0)
        {
            new Handler().postDelayed(this::enterMain, delayMs);
        }
        else
        {
            enterMain();
        }
    }

    void openUrlAndExit(String verUrl)
    {
        openStoreOrUrl(verUrl);
        exitApp();
    }

    @SuppressLint("QueryPermissionsNeeded")
    void openStoreOrUrl(String verUrl)
    {
        if (verUrl == null)
        {
            return;
        }
        if (verUrl.contains("https://play.google.com/store/apps/details/?id="))
        {
            Intent it = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse("market://details/?id=" + verUrl.split("=")[1]);
            it.setData(uri);
            if (it.resolveActivity(getPackageManager()) != null)
            {
                it.setPackage("com.android.vending");
                try
                {
                    startActivity(it);
                    return;
                }
                catch (Exception e)
                {
                }
            }
        }
        openUrl(verUrl);
    }

    /**
     * Starts a VIEW intent only if some activity can handle it. Otherwise it shows a toast and
     * does nothing.
     */
    @SuppressLint("QueryPermissionsNeeded")
    void openUrl(String verUrl)
    {
        if (verUrl == null)
        {
            return;
        }
        Intent it = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(verUrl);
        it.setData(uri);
        if (it.resolveActivity(getPackageManager()) != null)
        {
            startActivity(it);
        }
        else
        {
            Toast.makeText(this, "You don't have an app market installed, not even a browser!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Divides the bytes received since the last tick by the interval in seconds. For example, 1
     * 536 000 bytes becomes "1500 kb/s", then 1.46 is truncated to "1 mb/s" and shown as "1.00
     * mb/s". A delta under 1024 keeps the raw double, so 0 gives "0.0 b/s" and then "0.00".
     */
    void updateNetSpeed()
    {
        int downloaded = downloadedBytes;
        int delta = downloaded - lastSpeedBytes;
        lastSpeedBytes = downloaded;
        double nowSpeed = delta / (speedInterval / 1000.0);
        String bigSize = formatSizeWithUnit(nowSpeed, new String[] {"kb/s", "mb/s", "gb/s"}, "b/s");
        logDebug("updateNetSpeed: bigSize = " + bigSize);
        String[] sizeSplit = bigSize.split(" ");
        double nowSpeedD = Double.parseDouble(sizeSplit[0]);
        String unit = sizeSplit[1];
        // DecimalFormat follows the default locale, so the decimal mark may be a comma.
        // checkSlowSpeed accepts either.
        DecimalFormat format = new DecimalFormat("0.00");
        String netSpeed = format.format(nowSpeedD);
        checkSlowSpeed(netSpeed);
        String speedText = " (" + netSpeed + " " + unit + ") ";
        runOnUiThread(() -> setSpeedText(speedText));
    }

    /**
     * Sizes of 1024 or less are returned as the plain number. Larger ones keep the whole part and
     * the unit before "/", so 2048 → "2 kb/s" → "2kb".
     */
    String formatBytes(int size)
    {
        String sizeStr = String.valueOf(size);
        if (size > 1024)
        {
            String bigSize = formatSizeWithUnit(size, new String[] {"kb/s", "mb/s", "gb/s"}, "kb/s");
            String[] sizeSplit = bigSize.split(" ");
            double value = Double.parseDouble(sizeSplit[0]);
            String unit = sizeSplit[1];
            String unitSplit = unit.split("/")[0];
            sizeStr = (int) value + unitSplit;
        }
        return sizeStr;
    }

    String formatSize(double size, String[] units)
    {
        return formatSizeWithUnit(size, units, null);
    }

    /**
     * Divides by 1024 once per unit until the value is under 1024 or the units run out, truncating
     * to long. Values under 1024 return the raw double plus baseUnit, if one is given.
     */
    String formatSizeWithUnit(double size, String[] units, String baseUnit)
    {
        String suffix = baseUnit != null ? (" " + baseUnit) : "";
        String sizeStr = size + suffix;
        if (size >= 1024)
        {
            for (String unit : units)
            {
                size = size / 1024.0;
                sizeStr = (long) size + " " + unit;
                if (size < 1024)
                {
                    break;
                }
            }
        }
        return sizeStr;
    }

    /**
     * Only an exactly zero reading counts. "0.00" splits into "0" and "00", both zero, so
     * slowTicks gains 1000 and the dialog appears after 60 such ticks in a row. Any other reading
     * resets the count.
     */
    void checkSlowSpeed(String speed)
    {
        if (netLowShown)
        {
            return;
        }
        String[] parts = speed.split(speed.contains(".") ? "\\." : ",");
        if (Integer.parseInt(parts[0]) == 0 && Integer.parseInt(parts[1]) == 0)
        {
            slowTicks += speedInterval;
            if (slowTicks >= slowThreshold)
            {
                runOnUiThread(this::showNetLowTips);
            }
        }
        else
        {
            slowTicks = 0;
        }
    }

    /**
     * Counters and JSON are reset first so a new check starts from a clean state.
     */
    void checkNetAndStart()
    {
        resetState();
        if (isNetworkAvailable())
        {
            prepareVerPaths();
        }
        else
        {
            showNetLowTips();
        }
    }

    /**
     * Uses the package version when useAppVersion is set, and otherwise the configured versionName
     * when one is given. The current time in "v" makes every request URL different.
     */
    void prepareVerPaths()
    {
        remotePath = FileHelper.getDirPath(this, "remote");
        logDebug("checkVer: mRemotePath = " + remotePath);
        verFilePath = remotePath + "/ver.json";
        logDebug("checkVer: mVerPath = " + verFilePath);
        resDir = remotePath + "/res/" + appConfig.resName;
        logDebug("checkVer: mResDir = " + resDir);
        Context ctx = appConfig.useAppVersion ? this : null;
        String verName = appConfig.useAppVersion || appConfig.versionName == null ? AppUtils.getVersionName(ctx) : appConfig.versionName;
        logDebug("checkVer: verName = " + verName);
        String ts = String.valueOf(new Date().getTime());
        verUrl = appConfig.serverUrl + "/login/?appver=android" + appConfig.channel + verName + "&module=Notice&func=appversion&gid=" + appConfig.gameId + "&v=" + ts;
        logDebug("checkVer: verUrl = " + verUrl);
        requestVerFile();
    }

    /**
     * The callback thread is not assumed, so the response is handed to the UI thread.
     */
    void requestVerFile()
    {
        HttpUtil.getText(verUrl, requestTimeout, res -> runOnUiThread(() -> onVerResponse(res)));
    }

    /**
     * "\/" escapes are undone before parsing. "result": false shows the network dialog, a missing
     * "result" proceeds, and a null or unparseable body shows the dialog.
     */
    void onVerResponse(String res)
    {
        try
        {
            res = res.replace("\\/", "/");
            logDebug("reqRemoteVerRes res =  " + res);
            newVerJson = new JSONObject(res);
            try
            {
                boolean netOk = newVerJson.getBoolean("result");
                logDebug("reqRemoteVerRes result =  " + netOk);
                if (!netOk)
                {
                    showNetLowTips();
                }
                else
                {
                    checkRemoteUrls();
                }
            }
            catch (Exception e)
            {
                checkRemoteUrls();
            }
        }
        catch (Exception e)
        {
            logDebugError("reqRemoteVerRes error: ", e);
            showNetLowTips();
        }
    }

    /**
     * The count is set before any request, so a section finished without a request cannot bring it
     * to zero before the other section starts.
     */
    void checkRemoteUrls()
    {
        String[] keys = new String[] {"clientremote", "remote"};
        remoteRequestCount = keys.length;
        for (int i = 0; i < keys.length; i++)
        {
            checkRemoteUrl(i, keys[i]);
        }
    }

    /**
     * A section with a "url" is replaced by the listing fetched from that URL. A section without
     * one, or a missing section, counts as done at once.
     */
    void checkRemoteUrl(int index, String key)
    {
        try
        {
            JSONObject remoteJson = newVerJson.getJSONObject(key);
            try
            {
                String url = remoteJson.getString("url");
                requestRemoteUrl(index, key, url);
            }
            catch (Exception e)
            {
                onRemoteRequestDone(index);
            }
        }
        catch (Exception e)
        {
            logDebugError("checkRemoteUrl error: ", e);
            onRemoteRequestDone(index);
        }
    }

    void requestRemoteUrl(int index, String key, String url)
    {
        HttpUtil.getText(url, requestTimeout, text -> runOnUiThread(() -> onRemoteJsonLoaded(index, key, text)));
    }

    /**
     * Text that fails to parse leaves the section as it was, but still counts as done so the check
     * continues.
     */
    void onRemoteJsonLoaded(int index, String key, String text)
    {
        try
        {
            JSONObject json = new JSONObject(text);
            newVerJson.put(key, json);
        }
        catch (Exception e)
        {
            logDebugError("reqRemoteJson " + key + " error: ", e);
        }
        onRemoteRequestDone(index);
    }

    /**
     * Every call runs on the UI thread, so the decrement never races.
     */
    void onRemoteRequestDone(int index)
    {
        if (--remoteRequestCount == 0)
        {
            checkCacheVer();
        }
    }

    /**
     * Reads the bundled ver.json from assets and the cached one from verFilePath. The cached
     * record wins, and with neither, everything in the manifest is downloaded.
     */
    void checkCacheVer()
    {
        JSONObject localVerJson = FileHelper.readAssetJson("ver.json", this);
        if (localVerJson != null && DebugLog.enabled)
        {
            logDebug("checkCacheVer localVerJson = " + localVerJson.toString().replace("\\/", "/"));
        }
        JSONObject cacheVerJson = FileHelper.readJson(verFilePath);
        if (cacheVerJson != null && DebugLog.enabled)
        {
            logDebug("checkCacheVer cacheVerJson = " + cacheVerJson.toString().replace("\\/", "/"));
        }
        newClientJson = getVerJson("client", newVerJson, "mNewVerJson");
        clientVer = getVer("client", newClientJson, "mNewClientJson");
        // False means checkOldApp has wiped the cache and already re-run this method.
        if (checkOldApp(cacheVerJson, localVerJson))
        {
            reportVers();
            readRealtimeFlags();
            if (cacheVerJson != null)
            {
                checkVerJson(cacheVerJson);
            }
            else if (localVerJson != null)
            {
                checkVerJson(localVerJson);
            }
            else
            {
                logDebug("checkCacheVer updateNewVer");
                updateNewVer();
            }
        }
    }

    void readRealtimeFlags()
    {
        clientRealtime = readRealtime("client");
        configRealtime = readRealtime("config");
        remoteRealtime = readRealtime("remote");
        clientRemoteRealtime = readRealtime("clientremote");
    }

    /**
     * A missing section or flag reads as false. The callback hears about every key either way.
     */
    boolean readRealtime(String key)
    {
        boolean flag = false;
        try
        {
            flag = newVerJson.getJSONObject(key).getBoolean("realtime");
        }
        catch (Exception e)
        {
        }
        if (updateCallback != null)
        {
            updateCallback.onRealtime(key, flag);
        }
        return flag;
    }

    /**
     * Compares only the last path segment with ignoreNames, so "a/b/c.txt" is checked as "c.txt".
     */
    boolean isIgnored(String value)
    {
        String lastName = value;
        if (value.contains(File.separator))
        {
            String[] parts = value.split(File.separator);
            lastName = parts[parts.length - 1];
        }
        for (String ignoreName : appConfig.ignoreNames)
        {
            if (lastName.equals(ignoreName))
            {
                logDebug("path = " + value + "      lastName = " + lastName + "     ignoreName = " + ignoreName);
                return true;
            }
        }
        return false;
    }

    /**
     * When both records exist and the cached app version compares to anything other than 0 or 1
     * against the bundled one, remotePath is deleted and the check runs again with no cache. If
     * the delete fails, the stale cache is kept and used.
     */
    boolean checkOldApp(JSONObject cacheVerJson, JSONObject localVerJson)
    {
        if (cacheVerJson != null && localVerJson != null)
        {
            JSONObject localAppJson = getVerJson("app", localVerJson, "localVerJson");
            String localAppVer = getVer("app", localAppJson, "localAppJson");
            logDebug("checkOldApp localAppVer: " + localAppVer);
            JSONObject cacheAppJson = getVerJson("app", cacheVerJson, "cacheVerJson");
            String cacheAppVer = getVer("app", cacheAppJson, "cacheAppJson");
            logDebug("checkOldApp cacheAppVer: " + cacheAppVer);
            if (cacheAppVer != null && localAppVer != null)
            {
                int compare = AppUtils.compareVersion(cacheAppVer, localAppVer);
                if (compare != 0 && compare != 1)
                {
                    // the cached data is older than the installed app: drop it and check again
                    boolean deleted = FileHelper.delete(remotePath);
                    if (deleted)
                    {
                        checkCacheVer();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A differing app version stops here with the store dialog. Otherwise each section adds its
     * pending entries to updateJson before decideUpdate. Any exception ends the process.
     */
    void checkVerJson(JSONObject json)
    {
        try
        {
            oldVerJson = json;
            boolean updating = checkAppVer();
            if (!updating)
            {
                updateJson = new JSONObject();
                checkClientVer();
                checkConfigVer();
                checkRemote();
                decideUpdate();
            }
        }
        catch (Exception e)
        {
            logErrorWithException("checkVerJson error: ", e);
            System.exit(0);
        }
    }

    /**
     * No previous record exists, so every section is pending. The app section is copied straight
     * into the record so the next run's checkAppVer finds the versions equal.
     */
    void updateNewVer()
    {
        try
        {
            oldVerJson = new JSONObject();
            setAppVerJson();
            updateJson = new JSONObject();
            setClientVer();
            setConfigVer();
            checkRemoteUpdate();
            decideUpdate();
        }
        catch (Exception e)
        {
            logErrorWithException("updateNewVer error: ", e);
            System.exit(0);
        }
    }

    void setAppVerJson()
    {
        try
        {
            JSONObject appJson = newVerJson.getJSONObject("app");
            oldVerJson.put("app", appJson);
        }
        catch (Exception e)
        {
            logErrorWithException("setAppUpdateVer get newAppJson error: ", e);
        }
    }

    /**
     * Any difference triggers the prompt, not just a newer version. A missing new "ver" or "url"
     * throws, is logged, and the check goes on with no prompt.
     */
    boolean checkAppVer()
    {
        JSONObject oldAppJson = getVerJson("app", oldVerJson, "mOldVerJson");
        String oldVer = getVer("app", oldAppJson, "oldAppJson");
        JSONObject newAppJson = getVerJson("app", newVerJson, "mNewVerJson");
        String newVer = getVer("app", newAppJson, "newAppJson");
        logDebug("checkAppVer newVer = " + newVer + " oldVer = " + oldVer);
        if (newAppJson != null)
        {
            try
            {
                if (!newVer.equals(oldVer))
                {
                    String verUrl = newAppJson.getString("url");
                    logDebug("checkAppVer newUrl = " + verUrl);
                    showNewVerTips(verUrl);
                    return true;
                }
            }
            catch (Exception e)
            {
                logErrorWithException("checkAppVer error: ", e);
            }
        }
        return false;
    }

    /**
     * When the manifest has clientremote, no client zip is fetched. The client entry is written
     * into the record immediately and clientremote is compared file by file. Otherwise the client
     * zip is compared by version.
     */
    void checkClientVer()
    {
        JSONObject verJson = getVerJson("clientremote", newVerJson, "mNewVerJson");
        if (verJson != null)
        {
            if (newClientJson != null)
            {
                try
                {
                    oldVerJson.put("client", newClientJson);
                }
                catch (Exception e)
                {
                    logErrorWithException("checkClientVer: replace client ver error: ", e);
                }
            }
            JSONObject oldClientRemoteJson = getVerJson("clientremote", oldVerJson, "mOldVerJson");
            if (oldClientRemoteJson != null)
            {
                checkClientRemote();
            }
            else
            {
                setClientRemoteVer();
            }
            return;
        }
        if (newClientJson != null)
        {
            checkNewVer("client", clientRealtime);
        }
    }

    /**
     * First-run version of checkClientVer: every clientremote file is pending, or else the whole
     * client zip is.
     */
    void setClientVer()
    {
        JSONObject verJson = getVerJson("clientremote", newVerJson, "mNewVerJson");
        if (verJson != null)
        {
            setClientRemoteVer();
            if (newClientJson != null)
            {
                try
                {
                    oldVerJson.put("client", newClientJson);
                }
                catch (Exception e)
                {
                    logErrorWithException("checkClientVer: replace client ver error: ", e);
                }
            }
        }
        else
        {
            setUpdateVer("client", clientRealtime);
        }
    }

    void checkConfigVer()
    {
        checkNewVer("config", configRealtime);
    }

    void setConfigVer()
    {
        setUpdateVer("config", configRealtime);
    }

    void checkRemoteUpdate()
    {
        setRemoteUpdateVer("remote", remoteRealtime);
    }

    void checkRemote()
    {
        checkVerDiff("remote", remoteRealtime);
    }

    void checkClientRemote()
    {
        checkVerDiff("clientremote", clientRemoteRealtime);
    }

    void setClientRemoteVer()
    {
        setRemoteUpdateVer("clientremote", clientRemoteRealtime);
    }

    /**
     * Pending when there is no old version or the new one differs. A size of "null" counts as 0,
     * so "2048" adds 2048 bytes and one file unless the section is realtime. A null new version
     * with an old one present is not pending.
     */
    void checkNewVer(String key, boolean realtime)
    {
        JSONObject oldJson = getVerJson(key, oldVerJson, "mOldVerJson");
        String oldVer = getVer(key, oldJson, "oldJson");
        JSONObject newJson = getVerJson(key, newVerJson, "mNewVerJson");
        String newVer = getVer(key, newJson, "newJson");
        if (newJson != null)
        {
            try
            {
                if (oldVer == null || newVer != null && !newVer.equals(oldVer))
                {
                    updateJson.put(key, newJson);
                    String size = newJson.getString("size");
                    int sizeInt = size.equals("null") ? 0 : Integer.parseInt(size);
                    if (!realtime)
                    {
                        updateBytes += sizeInt;
                        updateCount++;
                    }
                }
            }
            catch (Exception e)
            {
                logErrorWithException("checkNewVer error: key = " + key, e);
            }
        }
    }

    /**
     * Returns null when the key is missing or the source is null. msg is used only in the log
     * line.
     */
    JSONObject getVerJson(String key, JSONObject sourceJson, String msg)
    {
        JSONObject json = null;
        try
        {
            json = sourceJson.getJSONObject(key);
        }
        catch (Exception e)
        {
            logDebugError(msg + " getVerJson error: key = " + key, e);
        }
        return json;
    }

    /**
     * Returns null when the object is null or has no "ver".
     */
    String getVer(String key, JSONObject json, String msg)
    {
        String ver = null;
        try
        {
            ver = json.getString("ver");
        }
        catch (Exception e)
        {
            logErrorWithException(msg + " getVer error: key = " + key, e);
        }
        return ver;
    }

    void reportVers()
    {
        reportVer("client", clientVer);
        reportVer("config", getVer("config", getVerJson("config", newVerJson, "mNewVerJson"), "newConfigJson"));
    }

    void reportVer(String key, String value)
    {
        if (versionReporter != null)
        {
            versionReporter.report(key, value);
        }
    }

    /**
     * Marks the whole section pending without comparing versions.
     */
    void setUpdateVer(String sourceKey, boolean realtime)
    {
        try
        {
            JSONObject newJson = newVerJson.getJSONObject(sourceKey);
            updateJson.put(sourceKey, newJson);
            String size = newJson.getString("size");
            int sizeInt = size.equals("null") ? 0 : Integer.parseInt(size);
            if (!realtime)
            {
                updateBytes += sizeInt;
                updateCount++;
            }
        }
        catch (Exception e)
        {
            logErrorWithException("setUpdateVer error: key = " + sourceKey, e);
        }
    }

    /**
     * Every key except "realtime" must map to an array of [name, size]; index 1 is added to the
     * totals. All entries are copied as pending.
     */
    void setRemoteUpdateVer(String sourceKey, boolean realtime)
    {
        try
        {
            JSONObject remoteJson = new JSONObject();
            JSONObject newRemoteJson = newVerJson.getJSONObject(sourceKey);
            Iterator<String> keys = newRemoteJson.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                if (key.equals("realtime"))
                {
                    continue;
                }
                JSONArray array = newRemoteJson.getJSONArray(key);
                int sizeInt = array.getInt(1);
                remoteJson.put(key, array);
                if (!realtime)
                {
                    updateBytes += sizeInt;
                    updateCount++;
                }
            }
            updateJson.put(sourceKey, remoteJson);
        }
        catch (Exception e)
        {
            logErrorWithException("setRemoteUpdateVer error: ", e);
        }
    }

    /**
     * Compares file by file on the array's element 0. For example, old {"a":["v1",100]} and new
     * {"a":["v2",120],"b":["v1",50]} mark both pending and add 170 bytes and 2 files. A failed old
     * lookup counts as pending too.
     */
    void checkVerDiff(String key, boolean realtime)
    {
        JSONObject newRemoteJson = getVerJson(key, newVerJson, "mNewVerJson");
        if (newRemoteJson == null)
        {
            return;
        }
        try
        {
            JSONObject updateRemoteJson = new JSONObject();
            Iterator<String> names = newRemoteJson.keys();
            JSONObject oldRemoteJson = getVerJson(key, oldVerJson, "mOldVerJson");
            while (names.hasNext())
            {
                String name = names.next();
                if (name.equals("realtime"))
                {
                    continue;
                }
                JSONArray newArray = newRemoteJson.getJSONArray(name);
                String newVerStr = newArray.getString(0);
                int sizeInt = newArray.getInt(1);
                String oldVerStr = null;
                JSONArray oldArray = null;
                try
                {
                    if (oldRemoteJson != null)
                    {
                        oldArray = oldRemoteJson.getJSONArray(name);
                    }
                    if (oldArray != null)
                    {
                        oldVerStr = oldArray.getString(0);
                    }
                    if (!newVerStr.equals(oldVerStr))
                    {
                        updateRemoteJson.put(name, newArray);
                        if (!realtime)
                        {
                            updateBytes += sizeInt;
                            updateCount++;
                        }
                    }
                }
                catch (Exception e)
                {
                    updateRemoteJson.put(name, newArray);
                    if (!realtime)
                    {
                        updateBytes += sizeInt;
                        updateCount++;
                    }
                }
            }
            updateJson.put(key, updateRemoteJson);
        }
        catch (Exception e)
        {
            logErrorWithException("checkRemoteVer " + key + " error: ", e);
        }
    }

    /**
     * Reports stage 3. Downloads are queued in the order client zip, config zip, remote files,
     * clientremote files. The remote builders still announce realtime files to the callback.
     */
    void startDownloads()
    {
        reportStage(3);
        JSONArray jsonArray = new JSONArray();
        if (!clientRealtime)
        {
            addClientDownloads(jsonArray);
        }
        if (!configRealtime)
        {
            addConfigDownloads(jsonArray);
        }
        addRemoteDownloads(jsonArray);
        addClientRemoteDownloads(jsonArray);
        if (updateCallback != null)
        {
            updateCallback.onStartDownload();
        }
        startDownloadTasks(jsonArray);
    }

    void addClientDownloads(JSONArray jsonArray)
    {
        addZipDownload(jsonArray, "client");
    }

    void addConfigDownloads(JSONArray jsonArray)
    {
        addZipDownload(jsonArray, "config");
    }

    /**
     * Builds cdnUrl/Download/key/ver.zip saved as remotePath/key/ver.zip. isWithin rejects a ver
     * whose canonical path leaves remotePath/key. A missing section, meaning nothing pending,
     * throws and is skipped.
     */
    void addZipDownload(JSONArray jsonArray, String key)
    {
        try
        {
            JSONObject updateKeyJson = updateJson.getJSONObject(key);
            String ver = updateKeyJson.getString("ver");
            String dir = key + "/" + ver + ".zip";
            String dirPath = remotePath + "/" + dir;
            if (!isWithin(remotePath + "/" + key, dirPath))
            {
                logError("addZipDownload invalid ver: key = " + key);
                return;
            }
            String url = appConfig.cdnUrl + "/Download/" + dir;
            JSONObject jsonObject = new JSONObject();
            jsonArray.put(jsonObject);
            jsonObject.put("url", url);
            jsonObject.put("dir", dirPath);
            jsonObject.put("parentJson", oldVerJson);
            jsonObject.put("childKey", key);
            jsonObject.put("childVal", updateKeyJson);
            String size = updateKeyJson.getString("size");
            int sizeInt = size.equals("null") ? 0 : Integer.parseInt(size);
            jsonObject.put("size", sizeInt);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Files are saved under remotePath/res/resName/key. The second isWithin check applies to the
     * temp-name path built from element 0. An empty remote object is created in the record if
     * needed so downloadFiles has a parent to write into.
     */
    void addRemoteDownloads(JSONArray jsonArray)
    {
        try
        {
            String remoteDirPath = remotePath + "/res";
            String urlPrefix = appConfig.cdnUrl + "/jx_res/" + appConfig.resPath;
            JSONObject remoteJson = updateJson.getJSONObject("remote");
            Iterator<String> keys = remoteJson.keys();
            JSONObject oldRemoteJson = null;
            try
            {
                oldRemoteJson = oldVerJson.getJSONObject("remote");
            }
            catch (Exception e)
            {
            }
            if (oldRemoteJson == null)
            {
                oldRemoteJson = new JSONObject();
                oldVerJson.put("remote", oldRemoteJson);
            }
            while (keys.hasNext())
            {
                String key = keys.next();
                JSONArray newArray = remoteJson.getJSONArray(key);
                if (updateCallback != null)
                {
                    updateCallback.onRemoteFile("remote", key, newArray);
                }
                if (!remoteRealtime)
                {
                    String url = urlPrefix + "/" + key;
                    String dirPath = remoteDirPath + "/" + appConfig.resName + "/" + key;
                    String baseDir = remoteDirPath + "/" + appConfig.resName;
                    if (!isWithin(baseDir, dirPath) || !isWithin(baseDir, dirPath.substring(0, dirPath.lastIndexOf(File.separator)) + "/" + newArray.getString(0)))
                    {
                        logError("setDownloadRemoteList invalid path: key = " + key);
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonArray.put(jsonObject);
                    jsonObject.put("url", url);
                    jsonObject.put("dir", dirPath);
                    jsonObject.put("parentJson", oldRemoteJson);
                    jsonObject.put("childKey", key);
                    jsonObject.put("childVal", newArray);
                    String tempName = newArray.getString(0);
                    jsonObject.put("tempName", tempName);
                    int sizeInt = newArray.getInt(1);
                    jsonObject.put("size", sizeInt);
                }
            }
        }
        catch (Exception e)
        {
            logErrorWithException("setDownloadRemoteList error: ", e);
        }
    }

    /**
     * URLs are built under cdnUrl/H5Res/clientVer/web and files saved under remotePath/web.
     * Ignored names are skipped before the callback, so they are neither announced nor downloaded.
     */
    void addClientRemoteDownloads(final JSONArray jsonArray)
    {
        try
        {
            String remoteDirPath = remotePath + "/web";
            String urlPrefix = appConfig.cdnUrl + "/H5Res/" + clientVer + "/web";
            JSONObject clientRemoteJson = updateJson.getJSONObject("clientremote");
            Iterator<String> keys = clientRemoteJson.keys();
            JSONObject oldClientRemoteJson = null;
            try
            {
                oldClientRemoteJson = oldVerJson.getJSONObject("clientremote");
            }
            catch (Exception e)
            {
            }
            if (oldClientRemoteJson == null)
            {
                oldClientRemoteJson = new JSONObject();
                oldVerJson.put("clientremote", oldClientRemoteJson);
            }
            while (keys.hasNext())
            {
                String key = keys.next();
                if (isIgnored(key))
                {
                    continue;
                }
                JSONArray newArray = clientRemoteJson.getJSONArray(key);
                if (updateCallback != null)
                {
                    updateCallback.onRemoteFile("clientremote", key, newArray);
                }
                if (!clientRemoteRealtime)
                {
                    String url = urlPrefix + "/" + key;
                    String dirPath = remoteDirPath + "/" + key;
                    if (!isWithin(remoteDirPath, dirPath) || !isWithin(remoteDirPath, dirPath.substring(0, dirPath.lastIndexOf(File.separator)) + "/" + newArray.getString(0)))
                    {
                        logError("setDownloadClientRemoteList invalid path: key = " + key);
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonArray.put(jsonObject);
                    jsonObject.put("url", url);
                    jsonObject.put("dir", dirPath);
                    jsonObject.put("parentJson", oldClientRemoteJson);
                    jsonObject.put("childKey", key);
                    jsonObject.put("childVal", newArray);
                    String tempName = newArray.getString(0);
                    jsonObject.put("tempName", tempName);
                    int sizeInt = newArray.getInt(1);
                    jsonObject.put("size", sizeInt);
                }
            }
        }
        catch (Exception e)
        {
            logErrorWithException("setDownloadClientRemoteList error: ", e);
        }
    }

    /**
     * The progress UI is set up on the calling UI thread before the worker starts. An empty list
     * goes straight to enterMain without showing any progress.
     */
    void startDownloadTasks(final JSONArray jsonArray)
    {
        int size = jsonArray.length();
        if (size > 0)
        {
            setStatusRes(Res.string.downloading);
            updateProgress(0, size);
            startSpeedTimer();
            showProgressTips();
            // 开始下载
            new Thread(() -> downloadFiles(jsonArray)).start();
        }
        else
        {
            enterMain();
        }
    }

    /**
     * Back never closes the screen directly; it always asks for confirmation.
     */
    @Override
    public void onBackPressed()
    {
        confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            confirmExit();
            return true;
        }
        return false;
    }

    /**
     * Only the positive button exits. Cancel just closes the dialog.
     */
    public void confirmExit()
    {
        try
        {
            new AlertDialog.Builder(this)
                    .setMessage(Res.string.exit_confirm)
                    .setPositiveButton(Res.string.ok, (dialog, which) -> exitApp())
                    .setNegativeButton(Res.string.cancel, null).show();
        }
        catch (Exception e)
        {
            logDebugError("endGame error: ", e);
        }
    }

    /**
     * Starting an activity while in the background is put off until onResume or onRestart through
     * pendingLaunch.
     */
    void enterMain()
    {
        if (!paused)
        {
            launchMain();
        }
        else
        {
            pendingLaunch = true;
        }
    }

    void launchIfPending()
    {
        if (pendingLaunch)
        {
            pendingLaunch = false;
            launchMain();
        }
    }

    /**
     * File and byte progress counters are not cleared here, only the speed, size and manifest
     * state.
     */
    void resetState()
    {
        lastSpeedBytes = 0;
        downloadedBytes = 0;
        netType = 0;
        netLowShown = false;
        slowTicks = 0;
        updateBytes = 0;
        updateCount = 0;
        newVerJson = null;
        updateJson = null;
        setProgressVisible(false);
    }

    /**
     * Stage values used in this class are 1 in onCreate, 2 in onDestroy, 3 when downloads start
     * and 4 when they finish. reportProgress sends 5.
     */
    void reportStage(int stage)
    {
        if (progressReporter == null)
        {
            return;
        }
        ProgressInfo progress = new ProgressInfo();
        progress.type = stage;
        progressReporter.onProgress(progress);
    }

    void reportProgress()
    {
        if (progressReporter == null)
        {
            return;
        }
        ProgressInfo progress = new ProgressInfo();
        progress.type = 5;
        progress.totalCount = totalCount;
        progress.doneCount = doneCount;
        progress.totalSize = totalBytes;
        progress.doneSize = doneBytes;
        progressReporter.onProgress(progress);
    }

    /**
     * loadOldText runs before the interceptor check so the skip path still deletes leftover temp
     * files in launchMain. That path never calls Res.init and never sets a layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        reportStage(1);
        loadOldText();
        if (interceptor != null && !interceptor.needUpdate())
        {
            enterMain();
            return;
        }
        Res.init(this);
        AppUtils.hideSystemUI(this);
        AppUtils.initWindow(this);
        setContentView(Res.layout.activity_update);
        checkNetAndStart();
    }

    /**
     * Setting cancelFlag makes the running Downloader see isCancelled() as true.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopSpeedTimer();
        reportStage(2);
        cancelNotification();
        cancelFlag[0] = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppUtils.hideSystemUI(this);
        paused = false;
        launchIfPending();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        AppUtils.hideSystemUI(this);
        paused = false;
        launchIfPending();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        paused = true;
    }

    /**
     * Mobile is checked first, so it wins when both connections are up. The chosen type is kept in
     * netType for decideUpdate.
     */
    boolean isNetworkAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null)
        {
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnected())
            {
                netType = 1;
                return true;
            }
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected())
            {
                netType = 2;
                return true;
            }
        }
        netType = 0;
        return false;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. Adding the separator rejects
     * the base itself and sibling names such as "res2" next to "res". An IOException means
     * rejection.
     */
    private boolean isWithin(String baseDir, String path)
    {
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * A failed write is only logged, so the next run may download already-fetched files again.
     */
    void saveVerJson()
    {
        boolean ok = FileHelper.writeJson(oldVerJson, verFilePath);
        if (!ok)
        {
            logDebug("saveVerJson fail");
        }
    }

    /**
     * Passes Unzipper the ignore list and a map sending comp.tif and import.tif to resDir, then
     * deletes the zip. Any failure ends the process.
     */
    void unzipFile(String zipPath, String path)
    {
        try
        {
            Map<String, String> pathMap = new HashMap<>();
            pathMap.put("comp.tif", resDir);
            pathMap.put("import.tif", resDir);
            new Unzipper(zipPath, path, appConfig.ignoreNames, pathMap);
            FileHelper.delete(zipPath);
        }
        catch (Exception e)
        {
            logErrorWithException("unzip error: ", e);
            System.exit(0);
        }
    }

    void logDebug(String log)
    {
        logDebugError(log, null);
    }

    /**
     * Falls back to a fixed tag before start() sets appConfig. Output goes through DebugLog, which
     * start() switches on from config.debug.
     */
    void logDebugError(String log, Exception e)
    {
        String debugTag = appConfig != null ? appConfig.logTag : "HotUpdater";
        DebugLog.log(debugTag, tag + ": " + log, e);
    }

    void logError(String log)
    {
        logErrorWithException(log, null);
    }

    /**
     * Errors always go to Log.e, whatever the debug setting.
     */
    void logErrorWithException(String log, Exception e)
    {
        String errorTag = appConfig != null ? appConfig.logTag : "HotUpdater";
        Log.e(errorTag, tag + ": " + log, e);
    }
}
