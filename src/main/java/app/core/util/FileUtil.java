/*
 * Exposes FileHelper's getStoragePath under the name getPath, which simply delegates with the same
 * argument and result.
 */
package app.core.util;

import sdk.update.util.FileHelper;

/**
 * The hot update's files as HotUpdateManager names them: the same base directory and file
 * operations as FileHelper.
 */
public class FileUtil extends FileHelper {
    /**
     * base + "/" + relative, a trailing "/" kept.
     */
    public static String getPath(String relative) {
        return getStoragePath(relative);
    }
}
