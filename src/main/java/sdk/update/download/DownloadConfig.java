/*
 * Plain settings for one Downloader run, read once by its constructor; a size of 0 makes allBytes
 * 0 when the server sends no length.
 */
package sdk.update.download;

public class DownloadConfig {
    public String url;
    /** Where the finished file goes. */
    public String path;
    /** Name of the temp file next to path; null means path + ".wttemp". */
    public String tempName;
    /** Expected size in bytes, used for progress when the server sends no length. */
    public int size;
    /** Connect and read timeout in milliseconds. */
    public int timeout;
}
