package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

import stubs.StandInActivity;

/**
 * Stand-in for the Twitter kit's tweet composer: no tweet is posted. The intent opens the stub
 * screen with the text; OK returns RESULT_OK (tweeted), Cancel returns RESULT_CANCELED.
 */
public final class ComposerActivity {
    /**
     * Unlike the real ComposerActivity, which is an Activity, this class only holds the Builder.
     */
    private ComposerActivity() {
    }

    public static final class Builder {
        private final Context context;
        private String text;
        private TwitterSession session;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("TwitterSession must not be null.");
            }
            return StandInActivity.intent(context, "Tweet as " + session.getUserName() + (image == null ? "" : " with " + image), text);
        }
    }
}
