/*
 * Runs a share flow through one of three social plugins chosen by the extra "shareType" (0 Line, 1
 * Facebook, 2 Twitter). On create it fetches share settings from the server through
 * reportUserActive and then dispatches to the plugin for that type. Each path ends in
 * onShareCancel, onShareError or claimShareReward; claimShareReward leads to onShareSuccess. Each
 * of these reports to the share listener held by ShunbDySdkImpl, clears that listener, or shows a
 * toast when none is set, and then finishes. Results from activities the plugins start are
 * forwarded through onActivityResult.
 */
package com.talvavia.dysdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.ShunbDySdkListener;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.business.model.response.AccountEvent;
import com.talvavia.dysdk.business.model.response.GiftResponse;
import com.talvavia.dysdk.common.entity.CRPermission;
import com.talvavia.dysdk.common.utils.NetworkUtils;
import com.talvavia.dysdk.entity.ConfigData;
import com.talvavia.dysdk.plugins.facebook.FacebookLoginPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享活动
 */
public class Share3Activity extends BaseActivity {
    private final int requestCode = 1000;
    // 分享类型
    private int shareType = -1;
    // 分享内容
    private ConfigData shareContent = null;
    // 分享id
    private String shareId;
    // 加载中标识
    private boolean loadingShown = false;

    // 此成员变量用于保存Sdk拥有者的外部回调接口
    private ShunbDySdkListener.ShareListener shareListener;

    @Override
    public void onBackPressed() {
        // 避免在此activity上按返回被关闭
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(getResIdByName("shunbdysdk_activity_pay3"));
        // 初始化成员变量
        shareType = getIntent().getIntExtra("shareType", -1);
        // A missing id becomes "" and any id is trimmed, so later emptiness checks treat missing
        // and blank ids the same.
        shareId = getIntent().getStringExtra("id");
        shareId = shareId == null ? "" : shareId.trim();
        // 请求参与分享的数据
        requestShareData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 将返回结果转交给当前分享类型对应的插件
     *
     * @param requestCode  请求码
     * @param resultCode   返回码
     * @param data         返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookLoginPlugin facebookLoginPlugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        // The Facebook plugin is checked for null before use; the Twitter plugin is called
        // directly.
        if (shareType == 1 && facebookLoginPlugin != null) {
            facebookLoginPlugin.dispatchActivityResult(requestCode, resultCode, data);
        }

        if (shareType == 2) {
            ShunbDySdkImpl.getInstance().getTwitterPlugin().handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 解析权限申请结果
     *
     * @param resultCode 返回码
     * @param data       返回数据
     * @return 出错信息，成功时为空字符串
     */
    private String parsePermissionResult(int resultCode, Intent data) {
        // RESULT_CANCELED yields "0", RESULT_OK with null data reports an error and finishes, and
        // any other code gives "-2". "" comes back only when every permission has code 0. The loop
        // stops at the first non-zero code, so codes [0, 1, 0] yield the storage error.
        String result = "";
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                result += resultCode;
                break;
            case Activity.RESULT_OK:
                if (data == null || data.getExtras() == null) {
                    result = "data is null";
                    onShareError(result);
                } else {
                    Parcelable[] permissions = data.getParcelableArrayExtra("KEY_REQUEST_RESULT");
                    if (permissions == null || permissions.length == 0) {
                        result = "result is null or result.length is 0";
                    } else {
                        boolean hasStoragePermission = false;
                        for (Parcelable per : permissions) {
                            if (((CRPermission) per).getCode() == 0) {
                                hasStoragePermission = true;
                            } else {
                                hasStoragePermission = false;
                            }
                            if (!hasStoragePermission) {
                                break;
                            }
                        }
                        result = hasStoragePermission ? "" : "has not READ_EXTERNAL_STORAGE Permission";
                    }
                }
                break;
            default:
                result = "-2";
                break;
        }

        return result;
    }

    /**
     * 请求分享数据
     */
    private void requestShareData() {
        if (loadingShown) {
            showProgress("");
        }
        Map<String, String> params = new HashMap<>();
        // The request carries no parameters; the response is the source of every share URL, text
        // and gift id used below.
        SdkApiFacade.getInstance(this).reportUserActive(params, new ApiCallback<AccountEvent>() {
            @Override
            public void onResult(AccountEvent result) {
                if (loadingShown) {
                    dismissProgress();
                }
                if (!result.isSuccess()) {
                    // The server code goes into the message, e.g. code 5 gives "share fail (5)".
                    onShareError("share fail (" + result.getCode() + ")");
                } else {
                    // The fields are split by platform: Primary and Secondary serve Facebook,
                    // Tertiary and Quaternary serve Line, and Quinary, Senary and Octonary serve
                    // Twitter.
                    shareContent = new ConfigData(result);
                    if (!loadingShown) {
                        dispatchShare();
                    }
                }
            }
        });

    }

    private void onShareCancel() {
        if (loadingShown) {
            dismissProgress();
        }

        // The listener gets a single callback and is then cleared, so a later share cannot report
        // to it again.
        shareListener = ShunbDySdkImpl.getInstance().getShareListener();
        if (shareListener != null) {
            shareListener.onCancel();
            ShunbDySdkImpl.getInstance().setShareListener(null);
        } else {
            showToast("cancel");
        }
        finish();
    }

    private void dispatchShare() {
        // The fetch callback calls back into dispatchShare once the settings arrive.
        if (shareContent == null) {
            requestShareData();
            return;
        }
        if (shareType == 1) {
            shareToFacebook();
        } else if (shareType == 2) {
            shareToTwitter();
        } else if (shareType == 0) {
            shareToLine();
        } else {
            // An unknown type closes the activity without telling the listener.
            finish();
        }
    }

    /**
     * 分享到Line客户端
     */
    private void shareToLine() {
        // isRealObjNull reports that the Line plugin has no backing implementation.
        if (ShunbDySdkImpl.getInstance().getLinePlugin().isRealObjNull()) {
            showToast("The line component has not found");
        } else {

            if (NetworkUtils.isLineInstalled(this)) {
                // 生成将要分享的链接
                String shareUrl;
                if (shareId != null && !shareId.trim().isEmpty()) {
                    shareUrl = buildShareUrl();
                } else {
                    shareUrl = shareContent.getQuaternary();
                }

                // 通知Line插件执行分享
                ShunbDySdkImpl.getInstance().getLinePlugin().share(this, shareUrl);

                // 上报服务器
                if (loadingShown) {
                    showProgress("");
                }
                // The reward is claimed as soon as the link is handed to Line, without waiting for
                // a share callback as the Facebook and Twitter paths do.
                claimShareReward(shareContent.getTertiary());
            } else {
                // 手机没有安装line客户端
                showToast("Line client not installed");
            }
        }

        // Reached on every branch, while the reward request started above completes later.
        finish();
    }

    /**
     * 分享到Twitter
     */
    private void shareToTwitter() {
        String deepLinkUrl;
        if (shareId != null && !shareId.trim().isEmpty()) {
            deepLinkUrl = buildShareUrl();
        } else {
            // Without an id, the Twitter text is Senary and Octonary joined by a newline.
            deepLinkUrl = shareContent.getSenary() + "\n" + shareContent.getOctonary();
        }
        // 在链接后追加时间戳参数
        deepLinkUrl = deepLinkUrl + "?t=" + System.currentTimeMillis();
        ShunbDySdkImpl.getInstance().getTwitterPlugin().share(this, deepLinkUrl, new ShunbDySdkListener.ShareListener() {
            @Override
            public void onCancel() {
                onShareCancel();
            }

            @Override
            public void onError(String error) {
                onShareError(error);
            }

            @Override
            public void onSuccess(String data) {
                claimShareReward(shareContent.getQuinary());
            }
        });
    }

    /**
     * 分享到Facebook
     */
    private void shareToFacebook() {
        FacebookLoginPlugin facebookLoginPlugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        // A missing or empty Facebook plugin ends the flow through onShareError.
        if (facebookLoginPlugin == null || facebookLoginPlugin.isRealObjNull()) { onShareError(getStringByName("shunbdy_sdk_msg_share_support_not")); return; }

        if (loadingShown) {
            showProgress("");
        }

        // 生成将要分享的链接
        String shareUrl;
        if (shareId != null && !shareId.trim().isEmpty()) {
            shareUrl = buildShareUrl();
        } else {
            shareUrl = shareContent.getSecondary();
        }
        facebookLoginPlugin.shareLink(this, shareUrl, new ShunbDySdkListener.ShareListener() {
            @Override
            public void onCancel() {
                onShareCancel();
            }

            @Override
            public void onError(String error) {
                onShareError(error);
            }

            @Override
            public void onSuccess(String data) {
                claimShareReward(shareContent.getPrimary());
            }
        }, getStringByName("shunbdy_sdk_msg_share_support_not"));
    }

    private void onShareSuccess(String msg) {
        if (loadingShown) {
            dismissProgress();
        }

        // Mirrors onShareCancel: a single callback, then the listener is cleared, or a toast is
        // shown when none is set.
        shareListener = ShunbDySdkImpl.getInstance().getShareListener();
        if (shareListener != null) {
            shareListener.onSuccess(msg);
            ShunbDySdkImpl.getInstance().setShareListener(null);
        } else {
            showToast("share success");
        }
        finish();
    }

    /**
     * 生成要分享的网址
     * @return 要分享的网址
     */
    private String buildShareUrl() {
        String host = ShunbDySdkImpl.getInstance().getApiBaseUrl();
        String appId = ShunbDySdkImpl.getInstance().getInitResult().getAppId();
        StringBuilder builder = new StringBuilder();
        // The host is joined without a separator, so it must end in "/"; appId 12 and id "abc"
        // give "<host>link/share/game/12/id/abc".
        builder.append(host).append("link/share/game/")
                .append(appId).append("/id/").append(shareId);
        String result = builder.toString();
        logError(result);
        return result;
    }

    private void onShareError(String reason) {
        if (loadingShown) {
            dismissProgress();
        }
        // Same listener rule as onShareCancel: report once and clear it, or show the reason as a
        // toast.
        shareListener = ShunbDySdkImpl.getInstance().getShareListener();
        if (shareListener != null) {
            shareListener.onError(reason);
            ShunbDySdkImpl.getInstance().setShareListener(null);
        } else {
            showToast(reason);
        }
        finish();
    }

    /**
     * 领取礼包
     *
     * @param packId 礼包id
     */
    private void claimShareReward(String packId) {
        // 上报分享
        ShunbDySdkImpl.getInstance().uploadShare();

        // uploadShare is reported before the gift request, and role_id is "" when no role data is
        // set.
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", packId);
        params.put("role_id", ShunbDySdkImpl.getInstance().getRoleData() == null ? "" : ShunbDySdkImpl.getInstance().getRoleData().getRoleId());

        SdkApiFacade.getInstance(this).gift(params, new ApiCallback<GiftResponse>() {
            @Override
            public void onResult(GiftResponse result) {
                // The gift response is not inspected; any result leads to onShareSuccess.
                onShareSuccess("share success");
            }
        });
    }

}
