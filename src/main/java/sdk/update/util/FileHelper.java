/*
 * Wraps java.io for the update's text, JSON and directory work. Readers return null and writers
 * return false instead of throwing, so callers check results rather than catch exceptions. Paths
 * come either from getStoragePath, which needs AppHelper's context, or from a Context passed in.
 */
package sdk.update.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import game.sdk.util.AppHelper;

import org.json.JSONObject;

/**
 * Files of the hot update and the game, all under one base directory: the app's files dir.
 */
public class FileHelper {

    /**
     * base + "/" + sub, sub kept as given (a trailing "/" stays); the base itself for "". Null
     * before AppHelper.init.
     */
    public static String getStoragePath(String sub) {
        Context context = AppHelper.getContext();
        if (context == null) {
            return null;
        }
        String base = context.getFilesDir().getAbsolutePath();
        // Example: sub "remote" gives base + "/remote"; a null sub throws NullPointerException.
        return sub.isEmpty() ? base : base + "/" + sub;
    }

    /**
     * The directory base + "/" + name, created if missing.
     */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The result of mkdirs is not checked, so a failure to create the directory shows up only
        // when it is used later.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * UTF-8 text, or null if it can't be read.
     */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // readAll holds the whole file in memory.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeText(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // Missing parent directories are created first; a failure there shows up as the write
            // returning false.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    static boolean delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are emptied
        // first because File.delete removes only empty directories. A failed child delete is not
        // reported, but the parent's delete then fails too.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static JSONObject readAssetJson(String assetName, Context context) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject readJson(String path) {
        try {
            // An unreadable file (readText returns null) and malformed JSON both end as null
            // through this catch.
            return new JSONObject(readText(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeJson(JSONObject json, String path) {
        return json != null && writeText(json.toString(), path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
