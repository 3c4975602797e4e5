/*
 * Both constructors lead into download, which runs the whole transfer before returning, so a
 * constructor call blocks until the listener has been told of success or failure. The temp file is
 * deleted on every failure path, and the connection is disconnected on every path.
 */
package sdk.update.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import game.sdk.net.HttpUtil;

/**
 * Downloads one file when constructed, on the calling thread, through HttpURLConnection. The bytes
 * go to a temp file that replaces path only when complete; then onSuccess, else (an error, a
 * non-200 answer, a cancel, a missing url or path) onFail.
 */
public class Downloader {
    public Downloader(DownloadConfig config, DownloadListener listener) {
        download(config.url, config.path, config.tempName, config.size, config.timeout, listener);
    }

    public Downloader(String url, String path, int timeout, DownloadListener listener) {
        download(url, path, null, 0, timeout, listener);
    }

    static void download(String url, String path, String tempName, int size, int timeout, DownloadListener listener) {
        File temp = null;
        HttpURLConnection connection = null;
        try {
            File target = new File(path);
            // The format from HttpUtil.getFileInfo shapes the temp name only when tempName is
            // given, but the lookup runs either way, so a failure there also ends in onFail.
            // Example: path /d/a.x, tempName t and format f give /d/t.f.wttemp.
            String format = (String) ((Map) HttpUtil.getFileInfo(path).get("info")).get("format");
            temp = new File(tempName == null ? path + ".wttemp" : target.getParent() + "/" + tempName + "." + format + ".wttemp");
            // Checking here means no connection is opened for a run that was cancelled up front.
            if (listener.isCancelled()) {
                throw new IOException("cancelled");
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Any other status, such as 206 or 304, ends the run in onFail.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength is -1 when the length is unknown, and then size is used instead;
            // with neither known, allBytes is 0.
            int allBytes = connection.getContentLength() >= 0 ? connection.getContentLength() : size;
            temp.getParentFile().mkdirs();
            byte[] buffer = new byte[8192];
            int currentBytes = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                int count;
                // Cancellation is checked after each read and before that chunk is written, so a
                // cancel takes effect within one read. The partial temp file is then removed by
                // the catch.
                while ((count = in.read(buffer)) != -1) {
                    if (listener.isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, count);
                    currentBytes += count;
                    listener.onProgress(count, currentBytes, allBytes);
                }
            }
            // File.renameTo may fail when the target exists, so in that case the target is deleted
            // and the rename is tried again. An old file at path is removed only if the first
            // rename failed.
            if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
                throw new IOException("can't move " + temp + " to " + target);
            }
        } catch (Exception e) {
            if (temp != null) {
                temp.delete();
            }
            listener.onFail();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after the finally block has disconnected, so onSuccess runs with the
        // connection already closed.
        listener.onSuccess();
    }
}
