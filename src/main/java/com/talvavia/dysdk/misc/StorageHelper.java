/*
 * Checks whether primary external storage is mounted and returns its root directory, or null when
 * it is not.
 */
package com.talvavia.dysdk.misc;

import android.os.Environment;

import java.io.File;

public final class StorageHelper {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getExternalStorageDir() {
        File file = null;
        if (isExternalStorageMounted()) {
            file = Environment.getExternalStorageDirectory();
        }
        return file;
    }
}
