/*
 * Stateless helpers for Android activities: full-screen window and system-bar setup, reading the
 * app's version and manifest meta-data, comparing version strings, and opening a URL in another
 * app. Each call reads only from the Context or Activity it is given.
 */
package sdk.update.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

public class AppUtils {

    /**
     * TextUtils.join takes the separator first, the reverse of this method's argument order.
     */
    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /**
     * The app's versionName, or "" without a context or when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Flag 0 asks for no extra package details; versionName may be null when the manifest
            // sets none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dot-separated versions part by part as numbers (non-digits are dropped, a missing
     * part counts as 0): -1 if a is older than b, 0 if equal, 1 if newer.
     */
    public static int compareVersion(String a, String b) {
        // split drops trailing empty strings, so "1.2." compares as "1.2"; a null argument throws.
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        // Example: "1.10" against "1.9" compares 10 with 9 at the second part and returns 1, while
        // "1.0" against "1" gives 0 because the missing part counts as 0.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long partA = i < partsA.length ? versionPart(partsA[i]) : 0;
            long partB = i < partsB.length ? versionPart(partsB[i]) : 0;
            if (partA != partB) {
                return partA < partB ? -1 : 1;
            }
        }
        return 0;
    }

    static long versionPart(String part) {
        // Every non-digit is removed, not only a suffix, so "2b3" becomes 23 and "rc" becomes 0. A
        // digit run beyond the long range makes parseLong throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Immersive full screen: status and navigation bars hidden until the user swipes them in.
     */
    public static void hideSystemUI(Activity activity) {
        // The LAYOUT flags lay the content out as if the bars were already gone, so the view does
        // not resize when they reappear. IMMERSIVE_STICKY brings them back only briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * A full-screen window that keeps the screen on.
     */
    public static void initWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void initActivity(Activity activity) {
        hideSystemUI(activity);
    }

    /**
     * Lets the window draw into a display cutout (notch), whose height the game asks for.
     */
    public static void initScreen(Activity activity) {
        // layoutInDisplayCutoutMode exists only from API 28 (P); on older systems the window is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * The application's meta-data value as text (numbers included), or null if absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns the stored object whatever its type, so an integer meta-data
            // value comes back as its decimal text.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            // no browser on this device
        }
    }
}
