package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook's link share content.
 */
public final class ShareLinkContent {
    /**
     * Only the link; Facebook's also holds a quote.
     */
    private Uri contentUrl;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
