/*
 * Aliases the first view's layout, two view ids and a title string, all 0 until init runs.
 */
package com.ixlalia.hotupdate;

import android.content.Context;

/**
 * The "first view": the update screen shown again over the game until the game script has loaded,
 * with its progress area hidden and a title in the status line.
 */
public class HotUpdateRes {
    public static class Layout {
        public static int firstView;
    }

    public static class Id {
        public static int contentLayout, titleText;
    }

    public static class Strings {
        public static int title;
    }

    public static void init(Context context) {
        // Must run first, because the three assignments below copy Res fields that are 0 until
        // Res.init fills them.
        Res.init(context);
        Layout.firstView = Res.layout.activity_update;
        Id.contentLayout = Res.id.progress_layout;
        Id.titleText = Res.id.status_text;
        // Res has no title field, so it is looked up here; the result is 0 if the app defines no
        // such string.
        Strings.title = context.getResources().getIdentifier("hotupdate_title", "string", context.getPackageName());
    }
}
