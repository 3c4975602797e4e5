package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import stubs.StandInActivity;

/**
 * Stand-in for the Twitter kit's sign-in: no Twitter account is reached. authorize() opens the stub
 * screen under request code 140, where the user types an account; the result, passed to
 * onActivityResult, signs in as that user with the token "twitter:<consumerKey>:<account>" and
 * the secret "secret:<account>", and makes that session the active one.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(StandInActivity.intent(activity, "Twitter sign-in", "player"), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        String account = data == null ? null : data.getStringExtra(StandInActivity.EXTRA_TEXT);
        if (resultCode != Activity.RESULT_OK || account == null || account.isEmpty()) {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        String key = Twitter.getAuthConfig() == null ? "" : Twitter.getAuthConfig().getConsumerKey();
        // The id here is the account name's hash code masked to 31 bits, so never negative (a hash
        // of -1 gives 2147483647); the real id is the Twitter account's own.
        TwitterSession session = new TwitterSession(new TwitterAuthToken("twitter:" + key + ":" + account, "secret:" + account), account.hashCode() & 0x7fffffffL, account);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        pending.success(new Result<>(session));
    }
}
