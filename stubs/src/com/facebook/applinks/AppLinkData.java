package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook's deferred app links: no ad campaign is reached, so an install has no
 * deferred link and the handler gets null. As Facebook's background fetch, it answers later, on
 * another thread: one started once the main thread has done its current work.
 */
public final class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Uri targetUri;

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> new Thread(() -> handler.onDeferredAppLinkDataFetched(null)).start());
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
