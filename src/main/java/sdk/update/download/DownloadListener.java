/*
 * Callbacks from Downloader, all made on the downloading thread; onSuccess or onFail, never both,
 * ends each run.
 */
package sdk.update.download;

public interface DownloadListener {
    /** Polled before and during the download; true stops it with onFail. */
    boolean isCancelled();

    void onSuccess();

    void onFail();

    /** bytesInc: bytes read since the last call; currentBytes, allBytes: this file's done and total bytes. */
    void onProgress(int bytesInc, int currentBytes, int allBytes);
}
