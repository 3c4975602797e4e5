/*
 * Wraps the LINE login SDK for a host app. initSdk builds an API client from a channel id and
 * opens a private preferences store. toLogin then launches the login screen for a result, and
 * onActivityResult reads that result, saves the token and profile to preferences and reports to a
 * callback object. getUserInfo returns the saved values when no client exists; otherwise it reads
 * the profile and token from the network on a worker thread, refreshing an expired token, and
 * delivers the result on the main thread. Callbacks are any object with public methods named
 * onCallBack, onSuccess, onCancel or onError, looked up by reflection.
 */
package com.talvavia.dysdk.linesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.talvavia.dysdk.common.entity.LineUserInfo;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LineSdk2 {
    /**
     * toLogin passes this request code to startActivityForResult, and onActivityResult handles
     * only results that carry this same code.
     */
    private final int REQUEST_CODE_LOGIN = 1110000;
    private final String SP_NAME = "LineSdk2Sp";
    /**
     * These keys hold the token and profile from the last successful login. onActivityResult
     * writes them and getUserInfo reads them as a fallback, with an empty string when a key is
     * missing.
     */
    private final String KEY_CURRENT_TOKEN = "LineSdk2_current_token";
    private final String KEY_CURRENT_USER_ID = "LineSdk2_current_userId";
    private final String KEY_CURRENT_DISPLAY_NAME = "LineSdk2_current_displayName";
    private final String KEY_CURRENT_PICTURE_URL = "LineSdk2_current_pictureUrl";
    /**
     * Only initSdk sets this, and only when given a non-blank channel id. While it is null,
     * getUserInfo uses the preferences-only path and logout does nothing.
     */
    private LineApiClient mLineApiClient;
    /**
     * Opened in initSdk, or lazily by getUserInfo and toLogin if still null. onActivityResult
     * skips saving while it is null.
     */
    private SharedPreferences sp;
    private Handler handler;
    private String channelId;

    /**
     * 在主线程回调用户信息
     */
    private void onCallBackUserInfo(final Object callBack, final LineUserInfo userInfo) {
        if (callBack == null) {
            return;
        }
        // Created lazily because getUserInfo can run before initSdk. Posting to the main looper
        // makes the callback run on the UI thread even when called from getUserInfo's worker
        // thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback needs no shared interface, only a public
                    // onCallBack(LineUserInfo). If that method is absent or throws, the exception
                    // is printed and nothing is delivered.
                    Method onCallBack = callBack.getClass().getMethod("onCallBack", LineUserInfo.class);
                    onCallBack.setAccessible(true);
                    // A null userInfo is replaced by an empty LineUserInfo, so onCallBack never
                    // receives null.
                    onCallBack.invoke(callBack, userInfo != null ? userInfo : new LineUserInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void printMsg(String msg) {
        LogHelper.e(LineSdk2.class.getSimpleName(), msg);
    }

    /**
     * A null callback or context is only logged. Otherwise one LineUserInfo is delivered through
     * onCallBackUserInfo on every path.
     */
    public void getUserInfo(final Object callBack, Context context) {
        if (callBack == null) {
            printMsg("getUserInfo callBack is null");
            return;
        }
        if (context == null) {
            printMsg("getUserInfo context is null");
            return;
        }
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        final LineUserInfo userInfo = new LineUserInfo();
        printMsg("sp is null? " + (sp == null));
        // Without a client, the values saved at the last login are returned at once; they are all
        // empty strings if no login was ever saved.
        if (mLineApiClient == null) {
            userInfo
                    .setToken(sp.getString(KEY_CURRENT_TOKEN, ""))
                    .setUserId(sp.getString(KEY_CURRENT_USER_ID, ""))
                    .setDisplayName(sp.getString(KEY_CURRENT_DISPLAY_NAME, ""))
                    .setPictureUrl(sp.getString(KEY_CURRENT_PICTURE_URL, ""));
            printMsg("read userinfo from sp");
            onCallBackUserInfo(callBack, userInfo);
        } else {
            // getProfile, getCurrentAccessToken and refreshAccessToken are blocking network calls,
            // so they run on a new thread. The finally block sends the callback even if a call
            // throws, carrying whatever fields were set before the failure.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LineApiResponse<LineProfile> response = mLineApiClient.getProfile();
                        if (response != null && response.isSuccess() && response.getResponseData() != null) {
                            LineProfile profile = response.getResponseData();
                            userInfo
                                    .setUserId(profile.getUserId())
                                    .setDisplayName(profile.getDisplayName())
                                    .setPictureUrl(profile.getPictureUrl() == null ? "" : profile.getPictureUrl().toString());
                            printMsg("read userinfo from network");
                        } else {
                            // If the profile request fails, each profile field falls back to its
                            // saved value. The token is resolved separately below.
                            userInfo
                                    .setUserId(sp.getString(KEY_CURRENT_USER_ID, ""))
                                    .setDisplayName(sp.getString(KEY_CURRENT_DISPLAY_NAME, ""))
                                    .setPictureUrl(sp.getString(KEY_CURRENT_PICTURE_URL, ""));
                            printMsg("read userinfo from sp");
                        }
                        LineApiResponse<LineAccessToken> tokenResponse = mLineApiClient.getCurrentAccessToken();
                        if (tokenResponse == null || !tokenResponse.isSuccess() || tokenResponse.getResponseData() == null) {
                            userInfo
                                    .setToken(sp.getString(KEY_CURRENT_TOKEN, ""));
                        } else {
                            LineAccessToken token = tokenResponse.getResponseData();
                            long estimatedExpirationTimeMillis = token.getEstimatedExpirationTimeMillis();
                            token.getExpiresInMillis();
                            token.getIssuedClientTimeMillis();
                            // The current token is returned while its estimated expiry lies in the
                            // future; otherwise a refresh is attempted. Example: with an estimated
                            // expiry one hour ahead, the token string is returned as-is; one hour
                            // later the same call goes to refreshAccessToken.
                            if (System.currentTimeMillis() < estimatedExpirationTimeMillis) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                printMsg("token 未过期 失效时间 " + format.format(estimatedExpirationTimeMillis));
                                userInfo.setToken(token.getTokenString());
                            } else {
                                printMsg("token 已过期 开始刷新token");
                                LineApiResponse<LineAccessToken> refreshResponse = mLineApiClient.refreshAccessToken();
                                if (refreshResponse.isSuccess()) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    printMsg("新token 失效时间 " + format.format(refreshResponse.getResponseData().getEstimatedExpirationTimeMillis()));
                                    userInfo.setToken(refreshResponse.getResponseData().getTokenString());
                                } else {
                                    // If the refresh fails, the token saved at the last login is
                                    // returned instead.
                                    userInfo.setToken(sp.getString(KEY_CURRENT_TOKEN, ""));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        onCallBackUserInfo(callBack, userInfo);
                    }
                }
            }).start();

        }


    }

    /**
     * 初始化，參數填寫channel-id
     */
    public void initSdk(Context context, String channelId) {
        // A null context throws, but a blank channel id only logs and returns, leaving any earlier
        // client and channel id in place.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (channelId == null || channelId.trim().isEmpty()) {
            printMsg("channel id is empty");
            return;
        }
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        handler = new Handler(Looper.getMainLooper());
        this.channelId = channelId;
        printMsg("channelId " + channelId);
        // The client is built from the application context rather than the passed one.
        mLineApiClient = new LineApiClientBuilder(context.getApplicationContext(), channelId).build();
    }

    public void logout() {

        // The SDK logout call runs on its own thread and its errors are only printed. No callback
        // is made and the saved preferences are left unchanged.
        if (mLineApiClient != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLineApiClient.logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * The host must forward its activity results here, and other request codes are ignored. The
     * callback's onSuccess(JSONObject), onCancel() or onError(String) is found by reflection and
     * invoked on the calling thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final Object callBack) {

        switch (requestCode) {
            case REQUEST_CODE_LOGIN:


                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        // On success the access token string and the profile fields are read. A
                        // missing picture URL becomes an empty string in both the JSON and
                        // preferences.
                        String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                        String userId = result.getLineProfile().getUserId();
                        String displayName = result.getLineProfile().getDisplayName();
                        String pictureUrl = result.getLineProfile().getPictureUrl() == null ? "" : result.getLineProfile().getPictureUrl().toString();

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("accessToken", accessToken);
                            jsonObject.put("userId", userId);
                            jsonObject.put("displayName", displayName);
                            jsonObject.put("pictureUrl", pictureUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        printMsg(" userId " + userId + " displayName " + displayName);


                        // Each key is committed synchronously in its own edit. Saving happens
                        // before the callback null check, so a login with no callback still
                        // updates what getUserInfo falls back to.
                        if (sp != null) {
                            sp.edit().putString(KEY_CURRENT_TOKEN, accessToken).commit();
                            sp.edit().putString(KEY_CURRENT_USER_ID, userId).commit();
                            sp.edit().putString(KEY_CURRENT_DISPLAY_NAME, displayName).commit();
                            sp.edit().putString(KEY_CURRENT_PICTURE_URL, pictureUrl).commit();
                        }
                        if (callBack == null) {
                            return;
                        }
                        try {
                            Method onSuccess = callBack.getClass().getMethod("onSuccess", JSONObject.class);
                            onSuccess.setAccessible(true);
                            onSuccess.invoke(callBack, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CANCEL:
                        printMsg(" " + "Login canceled by user");
                        if (callBack == null) {
                            return;
                        }
                        try {
                            Method onCancel = callBack.getClass().getMethod("onCancel");
                            onCancel.setAccessible(true);
                            onCancel.invoke(callBack);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Every response code other than SUCCESS and CANCEL goes through this branch
                    // and passes the SDK's error message to onError.
                    default:
                        String err = result.getErrorData().getMessage();
                        printMsg(" " + err);
                        if (callBack == null) {
                            return;
                        }
                        try {
                            Method onError = callBack.getClass().getMethod("onError", String.class);
                            onError.setAccessible(true);
                            onError.invoke(callBack, err);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }

                break;
        }


    }

    /**
     * 分享
     */
    public void share(Activity context, String msg_body) {
        if (context == null) {
            throw new NullPointerException("activity is null");
        }
        // Only the catch branches set msg. A successful startActivity returns before the toast.
        String msg = "";
        try {
            // A null body becomes empty and the body is trimmed, then appended to the URI
            // percent-encoded, as one path part.
            Uri uri = Uri.parse("line://msg/text/" + Uri.encode(msg_body == null ? "" : msg_body.trim()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            msg = "Line client not installed";
        } catch (Exception e) {
            msg = "error: " + e.getMessage();
        }
        ToastUtils.showToast(context, msg);
    }


    /**
     * 登录
     */
    public void toLogin(final Activity context) {
        if (context == null) {
            throw new NullPointerException("activity is null");
        }
        // Needs a non-blank channel id from initSdk; otherwise the user only sees a toast.
        if (channelId == null || channelId.trim().isEmpty()) {
            ToastUtils.showToast(context, "请先初始化");
            return;
        }
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        try {
            // Only the PROFILE scope is requested, which is what onActivityResult later reads
            // along with the access token.
            List<Scope> scopes = Arrays.asList(Scope.PROFILE);
            Intent loginIntent = LineLoginApi.getLoginIntent(context, channelId, new LineAuthenticationParams.Builder().scopes(scopes).build());
            // The result arrives in the host activity, which must pass it to this class's
            // onActivityResult along with the callback.
            context.startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            ToastUtils.showToast(context, e.toString());
        }


    }

}
