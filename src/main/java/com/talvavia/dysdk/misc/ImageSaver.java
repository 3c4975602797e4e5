/*
 * Writes a bitmap to the given file, then asks MediaScannerConnection to index it as image/png.
 */
package com.talvavia.dysdk.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a bitmap as a PNG file and has the media scanner add it to the gallery.
 */
public final class ImageSaver {
    public static boolean saveBitmap(Context context, File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; if compress fails, false is
            // returned and the scan never runs.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Runs only after the try block has closed the stream, so the scanner sees the whole file;
        // any exception returns false before this point.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        return true;
    }
}
