package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.api.LineApiClient;

import stubs.StandInActivity;

/**
 * Stand-in for LINE Login: no LINE account is reached. The login intent opens the stub screen,
 * where the user types an account; the result signs in as that user id with the token
 * "line:<channelId>:<account>", valid for 30 days, which the LineApiClient then holds.
 */
public final class LineLoginApi {
    private static final String EXTRA_CHANNEL_ID = "line.channelId";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return StandInActivity.intent(context, "LINE login " + params.scopes, "player").putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // A null intent counts as cancelled here; the real SDK returns an internal error for it.
        String account = intent == null ? null : intent.getStringExtra(StandInActivity.EXTRA_TEXT);
        if (account == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("canceled"));
        }
        if (account.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no account"));
        }
        LineCredential credential = LineApiClient.signIn(intent.getStringExtra(EXTRA_CHANNEL_ID), account);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential, LineApiClient.profileOf(account), null);
    }
}
