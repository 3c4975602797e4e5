package com.naver.glink.android.sdk;

import android.app.Activity;

import stubs.StandInActivity;

/**
 * Stand-in for Naver Cafe's in-game community SDK: no Cafe is reached. startHome opens the stub
 * screen for the Cafe given to init; stop closes it.
 */
public final class Glink {
    private static final String TITLE = "Naver Cafe ";
    private static int cafeId;

    private Glink() {
    }

    public static void init(Activity activity, String clientId, String clientSecret, int id) {
        cafeId = id;
    }

    public static void startHome(Activity activity) {
        activity.startActivity(StandInActivity.intent(activity, TITLE + cafeId, ""));
    }

    /**
     * Judged here by the title of the top stub screen; the real SDK reports whether its Cafe view
     * is shown.
     */
    public static boolean isShowGlink(Activity activity) {
        StandInActivity showing = StandInActivity.showing;
        return showing != null && String.valueOf(showing.getIntent().getStringExtra(StandInActivity.EXTRA_TITLE)).startsWith(TITLE);
    }

    public static void stop(Activity activity) {
        if (isShowGlink(activity)) {
            StandInActivity.showing.finish();
        }
    }
}
