package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

import stubs.StandInActivity;

/**
 * Stand-in for Facebook's share dialog: no Facebook account is reached. show() opens the stub
 * screen with the link; OK posts it under a new post id, Cancel cancels, and the result reaches
 * the registered callback through CallbackManager.onActivityResult.
 */
public final class ShareDialog {
    private static final int REQUEST_CODE = 2002;

    public enum Mode {
        FEED
    }

    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    /**
     * The mode is ignored here, while Facebook's dialog uses it to choose how to show the share.
     */
    public void show(ShareLinkContent content, Mode mode) {
        if (callbackManager != null) {
            callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                } else {
                    callback.onCancel();
                }
            });
        }
        activity.startActivityForResult(StandInActivity.intent(activity, "Facebook share", String.valueOf(content.getContentUrl())), REQUEST_CODE);
    }
}
