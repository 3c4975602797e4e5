/*
 * Fills every static int in its nested classes by reflection with the resource id Android reports
 * for that field's name. The nested class's simple name is used as the resource type.
 */
package com.ixlalia.hotupdate;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The update screen's resource ids, grouped like R. init looks each field up by its name in the
 * app's resources (package com.sgyn.and), so the group names are the resource types.
 */
public class Res {
    public static class layout {
        public static int activity_update;
    }

    public static class id {
        public static int progress_layout, count_progress, size_progress, count_text, size_text, speed_text, tips_text, status_text;
    }

    public static class string {
        public static int download_done, downloading, notify_done_title, notify_done_text, notify_title, notify_text,
                notify_channel, progress_tips, download_size, ok, cancel, net_low, new_version, exit_confirm;
    }

    public static void init(Context context) {
        // Adding a resource needs only a new field with the exact resource name. A new group class
        // is picked up too, but its simple name must be a valid resource type.
        for (Class<?> group : Res.class.getDeclaredClasses()) {
            for (Field field : group.getDeclaredFields()) {
                try {
                    // getIdentifier returns 0 for a name the app lacks, so a missing resource
                    // leaves 0 rather than failing. Every field must be a static int, or setInt
                    // throws.
                    field.setInt(null, context.getResources().getIdentifier(field.getName(), group.getSimpleName(), context.getPackageName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
