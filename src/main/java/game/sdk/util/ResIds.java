/*
 * init looks up each name with Resources.getIdentifier in the app's own package and stores the ids
 * in static fields that other code reads directly.
 */
package game.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource ids of the game's own exit dialog and notification icon, looked up by name in the app's
 * resources. The exit dialog uses the same texts as the update screen's exit confirmation.
 */
public class ResIds {
    public static class Strings {
        public static int exitMessage, exitConfirm, exitCancel;
    }

    public static class Drawables {
        public static int icon;
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // getIdentifier returns 0 for a missing name, and every field also stays 0 until init
        // runs, so callers need to check an id before using it.
        Strings.exitMessage = resources.getIdentifier("exit_confirm", "string", packageName);
        Strings.exitConfirm = resources.getIdentifier("ok", "string", packageName);
        Strings.exitCancel = resources.getIdentifier("cancel", "string", packageName);
        Drawables.icon = resources.getIdentifier("hotupdate_icon", "drawable", packageName);
    }
}
