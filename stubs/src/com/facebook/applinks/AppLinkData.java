package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for Facebook's deferred app links: no ad campaign is reached, so an install has no
 * deferred link and the handler gets null.
 */
public final class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Uri targetUri;

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
