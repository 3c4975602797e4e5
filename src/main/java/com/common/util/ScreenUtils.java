/*
 * Reads display geometry from an Activity's window: the top cutout inset, a notch test built on
 * it, and the physical screen size. Each call queries the window afresh; nothing is cached.
 */
package com.common.util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ScreenUtils {
    /**
     * Height in pixels of the display cutout at the top of the window, 0 without one (or before the
     * window is attached).
     */
    public static int getNotchHeight(Activity activity) {
        // DisplayCutout exists only from API 28, so older devices always report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }

    public static boolean isNotchScreen(Activity activity) {
        // Only a top inset counts, so a cutout that leaves no top inset gives false.
        return getNotchHeight(activity) > 0;
    }

    /**
     * The whole display in pixels: x the width, y the height.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        // getRealSize includes the areas behind the status and navigation bars, unlike getSize,
        // and follows the current rotation.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }
}
