package com.talvavia.dysdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.lang.reflect.Method;

/**
 * Wraps the Twitter Kit for login, sharing, logout and token queries. initSdk configures Twitter
 * and creates the auth client that toLogin, share and onActivityResult need; until then they
 * return, report an error or drop results. Login outcomes go straight to the caller's callback by
 * reflection, while share outcomes go through TwitterCallbackHolder. share stores the listener
 * first, and the holder is drained on a validation or auth failure or when the composer's result
 * arrives. The host must forward activity results to onActivityResult for both authorization and
 * the composer to finish. The token getters read the active session and give an empty string when
 * none is valid.
 */
public final class TwitterSdk2 {
    // 请求码
    private static final int REQUEST_CODE = 140;
    /**
     * Used both to start the composer and to recognize its result in onActivityResult; it must
     * differ from REQUEST_CODE, or composer results would go to the auth client.
     */
    private static final int SHARE_REQUEST_CODE = 141;
    /**
     * Null until initSdk succeeds; while null, onActivityResult drops every result, toLogin
     * returns silently and share reports an error.
     */
    private TwitterAuthClient mTwitterAuthClient;

    // 判断是网络图片
    private boolean isHttpUrl(String url) {
        return url != null && !url.trim().isEmpty() &&
                (url.trim().toLowerCase().startsWith("http://") ||
                        url.trim().toLowerCase().startsWith("https://"));
    }

    // 打开推特发推页面，imgUri可为空
    private void toTwitterShare(Activity activity, Object listener, String msg, Uri imgUri) {
        TwitterCallbackHolder.getInstance().setListener(listener);

        if (activity == null) {
            TwitterCallbackHolder.getInstance().notifyError("activity is null");
            return;
        }

        ComposerActivity.Builder builder;
        // The two builders differ only in attaching the image; the session is whichever one is
        // active, taken after share has found a valid token or finished authorization.
        if (imgUri == null) {
            builder = new ComposerActivity.Builder(activity)
                    .text(msg)
                    .session((TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession());
        } else {
            builder = new ComposerActivity.Builder(activity)
                    .text(msg)
                    .session((TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession())
                    .image(imgUri);
        }
        Intent intent = builder.createIntent();
        // The only result reported from here is the null-activity error. The listener stays in the
        // holder until the composer's result reaches onActivityResult.
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }


    // 获取当前AccessToken
    public String getCurrentAccessToken() {
        String token = "";
        TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        // An expired token counts as no token: the method returns an empty string, which share
        // treats as not logged in.
        if (twitterSession != null && !twitterSession.getAuthToken().isExpired()) {
            token = twitterSession.getAuthToken().token;
        }
        return token;
    }

    // 获取当前Secret
    public String getCurrentSecret() {
        String secret = "";
        TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession != null && !twitterSession.getAuthToken().isExpired()) {
            secret = twitterSession.getAuthToken().secret;
        }
        return secret;
    }

    // 输出debug日志
    private void printMsg(String msg) {
        LogHelper.e(TwitterSdk2.class.getSimpleName(), msg);
    }

    //sdk初始化
    public void initSdk(Context context, String twitterKey, String twitterSecret) {
        // A blank key or secret, such as "  ", is rejected like null, and mTwitterAuthClient is
        // left unchanged.
        if (context == null || twitterKey == null || twitterSecret == null || twitterKey.trim().isEmpty() || twitterSecret.trim().isEmpty()) {
            return;
        }
        printMsg("twitterKey= " + twitterKey);

        TwitterConfig twitterConfig = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSecret))
                .debug(true)
                .build();

        Twitter.initialize(twitterConfig);

        // Built after Twitter.initialize, because the auth client reads from TwitterCore, which
        // that call sets up.
        mTwitterAuthClient = new TwitterAuthClient();
    }

    // 是否过期
    public boolean isExpired() {
        TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        // True when no one is logged in, which makes share authorize first.
        return twitterSession == null
                || twitterSession.getAuthToken() == null
                || twitterSession.getAuthToken().isExpired();
    }

    // 推特登出
    public void logout() {
        // After this, isExpired is true and the token getters return empty strings, so the next
        // share authorizes again.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient == null) return;
        // Only results with REQUEST_CODE reach the auth client, and the composer's result ends the
        // share. Others, and every result before initSdk, are dropped.
        if (requestCode == REQUEST_CODE) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == SHARE_REQUEST_CODE) {
            // Any result other than RESULT_OK, including RESULT_CANCELED, counts as a cancel; a
            // success carries an empty string.
            if (resultCode == Activity.RESULT_OK) {
                TwitterCallbackHolder.getInstance().notifySuccess("");
            } else {
                TwitterCallbackHolder.getInstance().notifyCancel();
            }
        }

    }

    // 分享
    public void share(final Activity activity, final String msg, final Uri imgUri, final Object listener) {
        // The listener is registered before validation so that even the early errors below reach
        // it; it replaces any share still pending.
        TwitterCallbackHolder.getInstance().setListener(listener);

        boolean isTextNull = (msg == null || msg.trim().isEmpty());
        // The activity is checked first: with both activity and msg null the error is "activity is
        // null", and msg "  " alone gives "text is null ".
        String errorMsg = activity == null ? "activity is null" : (isTextNull ? "text is null " : "");
        if (!errorMsg.isEmpty()) {
            printMsg(errorMsg);
            TwitterCallbackHolder.getInstance().notifyError(errorMsg);
            return;
        }

        if (mTwitterAuthClient != null) {
            // With no valid token the share waits for authorization; success continues into the
            // composer, and failure ends the share through the holder with "login fail ".
            if (getCurrentAccessToken() == null ||
                    "".equals(getCurrentAccessToken()) || isExpired()) {
                //没有登录过，登录过了又登出等，isExpired()=true
                // 授权
                mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                    @Override
                    public void failure(TwitterException exception) {
                        printMsg(exception.getMessage());
                        printMsg("login fail ");
                        TwitterCallbackHolder.getInstance().notifyError("login fail ");
                    }

                    @Override
                    public void success(Result<TwitterSession> result) {
                        TwitterSession twitterSession = result.data;
                        printMsg("登录成功 " + twitterSession.getUserId() + " "
                                + twitterSession.getUserName());
                        toTwitterShare(activity, listener, msg, imgUri);
                    }
                });
            } else {
                //已经登录过了
                toTwitterShare(activity, listener, msg, imgUri);
            }
        } else {
            errorMsg = "twitterAuthClient is null ";
            printMsg(errorMsg);
            TwitterCallbackHolder.getInstance().notifyError(errorMsg);
        }
    }

    // 分享
    public void share(final Activity activity, final String msg, final Object listener) {
        // Delegates with a null Uri, so the composer opens without an image.
        share(activity, msg, null, listener);
    }

    // 授权登录
    public void toLogin(Activity activity, final Object callback) {
        // 授权
        if (mTwitterAuthClient == null || activity == null) {
            // The callback is not notified in this case, so a caller waiting on it gets no result.
            return;
        }
        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                printMsg(exception.getMessage());
                if (callback != null) {
                    try {
                        // Login reports straight to the caller's callback instead of the holder,
                        // so a share listener pending there is left untouched.
                        Method methodOnError = callback.getClass().getMethod("onError", String.class);
                        methodOnError.setAccessible(true);
                        methodOnError.invoke(callback, exception.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession twitterSession = result.data;
                printMsg("登录成功 " + twitterSession.getUserId() + " "
                        + twitterSession.getUserName());

                if (callback != null) {
                    try {
                        // Success is delivered as onSuccess(token, secret); a callback without
                        // that two-String method gets nothing, because the exception is only
                        // printed.
                        Method methodOnSuccess = callback.getClass().getMethod("onSuccess", String.class, String.class);
                        methodOnSuccess.setAccessible(true);
                        methodOnSuccess.invoke(callback, twitterSession.getAuthToken().token, twitterSession.getAuthToken().secret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


}
