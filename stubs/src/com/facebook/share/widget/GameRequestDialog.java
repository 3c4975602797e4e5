package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import stubs.StandInActivity;

/**
 * Stand-in for Facebook's game request dialog: no Facebook account is reached. show() opens the
 * stub screen with the message, where the user types the friends' ids, comma separated; OK sends
 * the request to them under a new request id, Cancel cancels.
 */
public final class GameRequestDialog {
    private static final int REQUEST_CODE = 2003;

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callbackManager != null) {
            callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
                String to = data == null ? null : data.getStringExtra(StandInActivity.EXTRA_TEXT);
                if (resultCode == Activity.RESULT_OK && to != null && !to.isEmpty()) {
                    // Recipients are the typed text split at commas with the spaces around them
                    // dropped, so "a , b" gives [a, b]; the request id is a random UUID, not one
                    // Facebook issued.
                    callback.onSuccess(new Result(UUID.randomUUID().toString(), Arrays.asList(to.split("\\s*,\\s*"))));
                } else {
                    callback.onCancel();
                }
            });
        }
        activity.startActivityForResult(StandInActivity.intent(activity, "Facebook game request: " + content.getMessage(), ""), REQUEST_CODE);
    }
}
