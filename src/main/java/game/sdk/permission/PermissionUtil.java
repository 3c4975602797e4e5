/*
 * Reads the app's own requested permissions from PackageManager. It keeps those whose base
 * protection level is dangerous and that are not yet granted, passes them to a single
 * requestPermissions call, and returns their count.
 */
package game.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Asks for the manifest's dangerous permissions that are not granted yet and returns how many
     * it asked for. More than 0 means the system prompt is showing and the result comes to the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static int requestPermissions(Activity activity, int requestCode) {
        // Before Android 6.0, permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        List<String> missing = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app that requests no permissions has a null array, which is treated as empty.
            for (String permission : packageInfo.requestedPermissions == null ? new String[0] : packageInfo.requestedPermissions) {
                try {
                    PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                    // Masking with PROTECTION_MASK_BASE drops the extra flag bits, so a dangerous
                    // permission that also carries flags still matches.
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException ignore) {
                    // a permission that this system does not define can't be asked for
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be read, nothing is requested and 0 is
            // returned.
            return 0;
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
        return missing.size();
    }
}
