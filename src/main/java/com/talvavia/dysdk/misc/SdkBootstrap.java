/*
 * Reports Google Play install-referrer details to the SDK backend once per install, tracked by a
 * boolean in SharedPreferences. uploadInstallReferrer checks the flag, connects an
 * InstallReferrerClient and, in its callback, builds a JSON object of referrer fields. That JSON
 * is sent through SdkApiFacade.getAdSource as the "data" parameter. A non-OK response code or any
 * exception sends JSON holding only error_msg instead. Both paths set the flag only when the
 * backend result isSuccess(). A rejected report is therefore retried on the next call, while an
 * accepted error report also stops later attempts.
 */
package com.talvavia.dysdk.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述:上传googleplay install referrer
 */

public class SdkBootstrap {

    private static final String LOG_TAG = "_InstallReferrerUtil_";
    private static final String PREF_NAME = "InstallReferrerUtil_SP";
    /**
     * Set once a report, referrer data or error, has been accepted by the backend; PREF_NAME's
     * file holds only this flag.
     */
    private static final String KEY_IS_UPLOAD = "isUpload";
    private static final String KEY_DATA = "data";
    private static final String KEY_ERROR_MSG = "error_msg";

    public static void uploadInstallReferrer(final Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean isUpload = preferences.getBoolean(KEY_IS_UPLOAD, false);
        // The flag is written only in the asynchronous result callback. Calls made before that
        // point each start their own connection.
        if (!isUpload) {
            try {
                final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            // The success JSON also carries error_msg as an empty string. The
                            // error path sends that key alone, which tells the two payload shapes
                            // apart.
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established
                                if (referrerClient == null) {
                                    return;
                                }
                                try {
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("install_referrer", response.getInstallReferrer());
                                    // 引荐来源点击时间戳
                                    jsonObject.put("referrer_click_timestamp_seconds", response.getReferrerClickTimestampSeconds());
                                    // 安装开始时间戳
                                    jsonObject.put("install_begin_timestamp_seconds", response.getInstallBeginTimestampSeconds());
                                    // Google Play即时参数
                                    jsonObject.put("google_play_instant", response.getGooglePlayInstantParam());
                                    // 引荐来源点击时间戳服务器时间
                                    jsonObject.put("referrer_click_timestamp_server_seconds", response.getReferrerClickTimestampServerSeconds());
                                    // 安装开始时间戳服务器时间
                                    jsonObject.put("install_begin_timestamp_server_seconds", response.getInstallBeginTimestampServerSeconds());
                                    // InstallReferrer版本
                                    jsonObject.put("install_version", response.getInstallVersion());
                                    jsonObject.put(KEY_ERROR_MSG, "");
                                    // 上报
                                    uploadReferrer(context, jsonObject);
                                    // 关闭连接
                                    referrerClient.endConnection();
                                } catch (Exception e) {
                                    LogHelper.e(LOG_TAG, e.toString());
                                    // 上报
                                    uploadError(context, e.toString());
                                    referrerClient.endConnection();
                                }
                                break;
                            // Any other response code is reported as "error:" followed by the
                            // numeric code, and the connection is then closed.
                            default:
                                // 上报
                                uploadError(context, "error:" + responseCode);
                                referrerClient.endConnection();
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                    }
                });
            } catch (Exception e) {
                // Failures while building or connecting the client are reported through
                // uploadError the same way as a bad response code.
                Log.e(LOG_TAG, e.toString());
                // 上报
                uploadError(context, e.toString());
            }
        } else {
            LogHelper.e(LOG_TAG, "已经上报过");
        }
    }

    /**
     * The whole JSON text travels as one string parameter under "data". Exceptions are printed and
     * leave the flag unset.
     */
    private static void uploadReferrer(final Context context, JSONObject jsonObject) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(KEY_DATA, jsonObject.toString());

            SdkApiFacade.getInstance(context).getAdSource(params, new ApiCallback<ChannelResult>() {
                @Override
                public void onResult(ChannelResult result) {
                    markUploaded(context, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a JSON object whose only field is error_msg, through the same endpoint and flag
     * handling as uploadReferrer.
     */
    private static void uploadError(final Context context, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_ERROR_MSG, errorMsg);
            Map<String, String> params = new HashMap<>();
            params.put(KEY_DATA, jsonObject.toString());
            SdkApiFacade.getInstance(context).getAdSource(params, new ApiCallback<ChannelResult>() {
                @Override
                public void onResult(ChannelResult result) {
                    markUploaded(context, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously. A result that is not a success leaves the flag false, so the
     * next uploadInstallReferrer call tries again.
     */
    private static void markUploaded(Context context, ApiResult result) {
        if (result.isSuccess()) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            preferences.edit().putBoolean(KEY_IS_UPLOAD, true).commit();
        }
    }

}
