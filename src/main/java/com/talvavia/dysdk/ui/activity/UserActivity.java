package com.talvavia.dysdk.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.model.response.AccountEvent;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.BindResult;
import com.talvavia.dysdk.business.model.response.LoginEvent;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.data.database.Platform;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.gift.GiftActions;
import com.talvavia.dysdk.gift.GiftPresenter;
import com.talvavia.dysdk.plugins.facebook.FacebookLoginPlugin;
import com.talvavia.dysdk.plugins.google.CallBack;
import com.talvavia.dysdk.plugins.google.GooglePurchaser;
import com.talvavia.dysdk.plugins.google.GoogleSdkBridge;
import com.talvavia.dysdk.plugins.linesdk.LineSdkPlugin;
import com.talvavia.dysdk.plugins.twitter.TwitterPlugin;
import com.talvavia.dysdk.ui.view.PayView;
import com.talvavia.dysdk.ui.widget.LoggingChromeClient;
import com.talvavia.dysdk.ui.widget.LoggingWebViewClient;
import com.talvavia.dysdk.ui.widget.MyWebView;
import com.talvavia.dysdk.zxing.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@LayoutInject(value = "shunbdysdk_activity_user")
public class UserActivity extends BaseActivity implements PayView {
    /**
     * Log tag passed to logWithTag for scan and token traces.
     */
    private final String TAG = UserActivity.class.getSimpleName();
    /**
     * Prefix shared by the close, logout and share links and by all three gift URLs below, so one
     * startsWith test per action is enough.
     */
    private final String baseUrl = "qqy://gdk/fwindow/";
    /**
     * Gift links carry their parameters after the fixed type value, for example commentGiftUrl
     * followed by "&gift_id=7".
     */
    private final String commentGiftUrl = "qqy://gdk/fwindow/gift?type=comment";
    private final String fbShareGiftUrl = "qqy://gdk/fwindow/gift?type=fbshare";
    private final String lineShareGiftUrl = "qqy://gdk/fwindow/gift?type=lineshare";

    @ViewInject(value = "shunbdy_sdk_user_webview_center", type = ResInjectType.VIEW)
    private MyWebView webView;

    @ViewInject(value = "shunbdy_sdk_user_center_view_loading", type = ResInjectType.VIEW)
    private View loadingView;

    @ViewInject(value = "shunbdy_sdk_user_center_iview_loading", type = ResInjectType.VIEW)
    private ImageView loadingImage;

    /**
     * Opaque value returned by the Facebook plugin's openShareDialog in startFacebookShare; it
     * stays null when there is no Facebook plugin, and then fbshare gift links do nothing.
     */
    private Object shareToken;
    private GiftActions giftManager;
    /**
     * Created in onCreate, so posted runnables run on the thread that created the activity.
     */
    private Handler handler;
    /**
     * Matched in onActivityResult to route the scanner's result to handleScanResult.
     */
    private final int qrRequestCode = 10000;

    /**
     * Gift reported by the Facebook share success callback; it stays "-1" until an fbshare gift
     * link sets it.
     */
    private String giftId = "-1";

    /**
     * Fires after the first layout pass that follows adjustWebViewSize and unregisters itself at
     * once, so each adjustWebViewSize call leads to at most one height correction.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Configuration config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();

            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // config.orientation holds a Configuration.ORIENTATION_* value, so a portrait
            // configuration takes the first branch and any other value, landscape included,
            // reaches the default branch and keeps the height set by adjustWebViewSize.
            switch (config.orientation) {
            // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                // The height starts near the short screen side: on a 1080x2340 screen, 1080
                // becomes 972 after the 0.9 factor and 1069 after the 1.1 factor. It then grows to
                // the laid-out WebView height if that is larger, and is capped at the screen
                // height.
                int height = Math.min(dm.widthPixels, dm.heightPixels);
                height = (int) (height * 0.9f);
                height = (int) (height * 1.1f);
                logDebug("onGlobalLayout h = " + webView.getHeight());
                if (webView.getHeight() > height) {
                    height = webView.getHeight();
                }
                if (height > dm.heightPixels) {
                    height = dm.heightPixels;
                }
                webView.getLayoutParams().height = height;
                webView.requestLayout();
                break;

            // 横屏
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            default:
                break;
            }
        }
    };

    /**
     * Accepts only a trimmed scan result that starts with "witgame:". It URL-encodes the result
     * and loads the server's qrcode endpoint with the token, the content and the game id. Any
     * other content only shows a toast.
     */
    private void handleScanResult(int requestCode, int resultCode, Intent data) {
        String message = "";
        if (requestCode == qrRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("codedContent");
                    // A missing extra becomes an empty string, which then fails the prefix test
                    // below.
                    result = result == null ? "" : result.trim();
                    logWithTag(TAG, "content " + result);
                    if (!result.startsWith("witgame:")) {
                        message = "不合法内容 " + result;
                        showToast(message);
                        return;
                    }
                    try {
                        // If encoding throws, the raw result is sent as it is.
                        result = URLEncoder.encode(result, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = ShunbDySdkImpl.getInstance().getApiBaseUrl() + "qrcode?token=" + getEncodedToken()
                        + "&content=" + result + "&gameid=" + ShunbDySdkImpl.getInstance().getInitResult().getAppId();
                    logDebug("qrcode content " + result);
                    webView.loadUrl(url);
                } else {
                    message = "data is null";
                    showToast(message);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // 用户取消扫描
            } else {
                // Any other result code is treated as a scanner error, and its message is shown as
                // a toast.
                String errorContents = data.getStringExtra("codedMessage");
                showToast(errorContents);
            }
        }
    }

    /**
     * Reads the login token and URL-encodes it for use in query strings. Both log lines print only
     * "null" or a mask, never the value. If encoding throws, the token is returned unencoded.
     */
    private String getEncodedToken() {
        String token = this.getLoginResult().getToken();
        logWithTag(TAG, "token1 " + (token == null ? "null" : "****"));
        try {
            token = URLEncoder.encode(token, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        logWithTag(TAG, "token2 " + (token == null ? "null" : "****"));
        return token;
    }

    /**
     * Sets the width, and in landscape also the height, from the screen size, then adds
     * layoutListener so the portrait height can be corrected after layout. It is called from
     * onCreate and onConfigurationChanged, so the listener is added again each time.
     */
    private void adjustWebViewSize() {
        webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        switch (config.orientation) {
        // 竖屏
        case Configuration.ORIENTATION_PORTRAIT:
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
        case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
            // Compound assignment drops the fraction: a 1080-pixel short side gives a width of
            // 972.
            int width = Math.min(dm.widthPixels, dm.heightPixels);
            width *= 0.9f;
            webView.getLayoutParams().width = width;
            break;

        // 横屏
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
        default:
            // On a 2340x1080 screen this gives a width of 1427, about 0.61 of the long side, and a
            // height of 972, 0.9 of the short side.
            width = Math.max(dm.widthPixels, dm.heightPixels);
            width *= 0.61f;
            int height = Math.min(dm.widthPixels, dm.heightPixels);
            height *= 0.9f;
            webView.getLayoutParams().width = width;
            webView.getLayoutParams().height = height;
            break;
        }

        webView.requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadingImage.clearAnimation();
        // A spinner turns once a second around the centre of the loading image, with linear speed,
        // restarting for ever; onDetachedFromWindow clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        loadingImage.setAnimation(rotateAnimation);
        loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web page history and only closes the activity when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the size rules for the new orientation.
        adjustWebViewSize();
    }

    private final LoggingWebViewClient webViewClient = new LoggingWebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logDebug(url);
            if (url == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            logDebug(url);
            if (url.startsWith(baseUrl + "close/")) {
                logDebug(url);
                finish();
                return true;
            } else if (url.startsWith(baseUrl + "loginout/")) { // 登出动作
                logDebug(url);
                LogoutResult logoutResult = new LogoutResult().setSeccuss().setErrorMsg(getStringByName("shunbdy_sdk_msg_logout_succ"));
                logout();
                ShunbDySdkImpl.getInstance().handleLogout(UserActivity.this, logoutResult);
                if (ShunbDySdkImpl.getInstance().isLogoutEnabled()) {
                    ShunbDySdk.getInstance().showLoginDialog(UserActivity.this, false);
                }

                finish();
                return true;
            } else if (url.startsWith(baseUrl + "fbshare/")) { // fbshare
                logDebug(url);
                ShunbDySdkImpl.getInstance().showShareDialog(UserActivity.this);
                finish();
                return true;
            } else if (url.startsWith("qqy://gdk/qrcode")) {
                logDebug(url);
                openQrScanner();
                return true;
            } else if (url.startsWith("qqy://gdk/openbrowser?link=")) {
                logDebug(url);
                Uri uri = Uri.parse(url.substring(27));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            } else if (url.startsWith(commentGiftUrl)) {// 评论领礼包
                logDebug(url);
                Map<String, String> params = parseQuery(url);
                if (params != null && params.containsKey("gift_id")) {
                    String giftId = params.get("gift_id") == null ? "" : params.get("gift_id").trim();
                    if ("".equals(giftId)) {
                        return true;
                    }
                    String roleId = "";
                    if (ShunbDySdkImpl.getInstance().getRoleData() != null) {
                        roleId = ShunbDySdkImpl.getInstance().getRoleData().getRoleId();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ShunbDySdkImpl.getInstance().getApiBaseUrl() + "gift/positive?gift_id=" + giftId + "&token="
                        + getEncodedToken() + "&role_id=" + roleId));
                    startActivity(intent);


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToastByName("shunbdy_sdk_tips_share_1_comment_ok2");
                        }
                    }, 5000);
                }

                return true;
            } else if (url.startsWith(fbShareGiftUrl)) {// FB 分享领礼包
                logDebug(url);
                Map<String, String> params = parseQuery(url);
                // The decoded ext text is passed to the Facebook plugin on the handler, together
                // with the share session from startFacebookShare. Setting the giftId field here is
                // what lets the share success callback send the right gift.
                if (params != null && params.containsKey("ext")) {
                    String ext = params.get("ext") == null ? "" : params.get("ext").trim();
                    if ("".equals(ext)) {
                        showToast("ext is null");
                        return true;
                    }
                    try {
                        ext = URLDecoder.decode(ext, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    logDebug("ext " + ext);
                    giftId = params.get("gift_id");
                    if (shareToken != null) {
                        final String shareExt = ext;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FacebookLoginPlugin plugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
                                if (plugin != null) {
                                    plugin.shareLinkFromContext(UserActivity.this, shareToken, shareExt, getStringByName("shunbdy_sdk_msg_share_support_not"));
                                }
                            }
                        });
                    }
                }

                return true;
            } else if (url.startsWith(lineShareGiftUrl)) {// Line 分享领礼包
                logDebug(url);
                Map<String, String> params = parseQuery(url);
                String title, content, ext;
                // parseQuery never returns null, so get can be called directly; missing keys
                // become empty strings.
                title = params.get("title") == null ? "" : params.get("title").trim();
                try {
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                content = params.get("content") == null ? "" : params.get("content").trim();
                try {
                    content = URLDecoder.decode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ext = params.get("ext") == null ? "" : params.get("ext").trim();
                try {
                    ext = URLDecoder.decode(ext, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                StringBuilder sb = new StringBuilder();
                String other = title + "\n" + content + "\n" + ext + "\n";

                giftManager.claimGift(params.get("gift_id"));
                logDebug("title " + title);
                logDebug("content " + content);
                logDebug("ext " + ext);
                String uri = "line://msg/text/";

                try {
                    other = URLEncoder.encode(other, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                uri = sb.append(uri + other).toString();
                Uri contentToShare = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, contentToShare);
                startActivity(intent);

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Clears the SDK's Facebook state and then each platform session; the Google session is
     * cleared only when that was the login platform.
     */
    private void logout() {
        clearSdkSession();
        logoutGoogle();
        logoutTwitter();
        logoutLine();
    }

    private void clearSdkSession() {
        ShunbDySdkImpl.getInstance().refreshFacebook();
    }

    private void logoutGoogle() {
        if (ShunbDySdkImpl.getInstance().getLoginResult().getPlatform() != Platform.GOOGLE) {
            return;
        }
        GoogleSdkBridge plugin = ShunbDySdkImpl.getInstance().getGooglePlugin();
        if (plugin != null) {
            // The logout callback is left empty, so nothing waits for Google sign-out to finish.
            plugin.logoutGoogle(this, new CallBack.LogoutCallBack() {
                @Override
                public void onLogout() {
                }
            });
        }
    }

    private Map<String, String> parseQuery(String msg) {
        Map<String, String> params = new HashMap<String, String>();
        if (msg == null) {
            return params;
        }
        int queryStart = msg.indexOf("?");
        if (queryStart != -1) {
            msg = msg.substring(queryStart + 1);
        }
        String[] queryList = msg.split("&");
        if (queryList == null || queryList.length == 0) {
            return params;
        }
        for (String s : queryList) {
            if (s == null) {
                continue;
            }

            if (s.contains("=")) {
                String[] tmpQuery = s.split("=");
                if (tmpQuery.length > 0) {
                    params.put(tmpQuery[0], tmpQuery.length > 1 ? tmpQuery[1] : "");
                }
            }
        }
        return params;
    }

    private void logoutLine() {
        LineSdkPlugin plugin = ShunbDySdkImpl.getInstance().getLinePlugin();
        if (plugin != null) {
            plugin.logout();
        }
    }

    private void logoutTwitter() {
        TwitterPlugin plugin = ShunbDySdkImpl.getInstance().getTwitterPlugin();
        if (plugin != null) {
            plugin.logout();
        }
    }

    private void openQrScanner() {
        // Launches the scanner only when the device reports at least one camera; its result comes
        // back with qrRequestCode.
        if (Camera.getNumberOfCameras() > 0) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, qrRequestCode);
        } else {
            showToast("No Camera");
        }
    }

    /**
     * Opens the Facebook share session and keeps its token in shareToken for later fbshare gift
     * links. On success it toasts, sends the gift for the current giftId with the returned share
     * id, and reports the share to the SDK.
     */
    private void startFacebookShare() {
        FacebookLoginPlugin plugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        if (plugin == null) {
            return;
        }
        shareToken = plugin.openShareDialog(this, new com.talvavia.dysdk.plugins.facebook.CallBack.ShareCallBack() {
            @Override
            public void onCancel() {
                showToastByName("shunbdy_sdk_msg_fail_share_cancel");
                logWithTag("share", "cancel");
            }

            @Override
            public void onError(String error) {
                showToast(getStringByName("shunbdy_sdk_msg_fail_share_exception") + " " + error);
                logWithTag("share", error);
            }

            @Override
            public void onSuccess(String shareId) {
                showToastByName("shunbdy_sdk_msg_succ_share");
                giftManager.sendGift(giftId, shareId);
                ShunbDySdkImpl.getInstance().uploadShare();
            }
        });
    }

    /**
     * The PayView callbacks are all empty, so these events have no effect in this screen.
     */
    @Override
    public void onPayStatus(LoginEvent event) {

    }

    @Override
    public void onBindResult(BindResult bindResult) {

    }

    @Override
    public void onApiResult(ApiResult result) {

    }

    @Override
    public void onExtraResult(AccountEvent event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner results are handled first, then every result, including the scanner's, is also
        // passed to the Facebook plugin so its own dialogs can finish.
        if (requestCode == qrRequestCode) {
            handleScanResult(requestCode, resultCode, data);
        }

        FacebookLoginPlugin facebookPlugin = ShunbDySdkImpl.getInstance().getFacebookPlugin();
        if (facebookPlugin != null) {
            facebookPlugin.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    private final LoggingChromeClient chromeClient = new LoggingChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before
        // super.onCreate; the injected views are used only after it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Removing the decor padding and setting both window sizes to MATCH_PARENT lets the
        // WebView size itself from adjustWebViewSize alone.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);

        handler = new Handler();
        //init gift
        giftManager = new GiftPresenter(this, this);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        // 设置背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Declining an SSL error closes the screen; the proceed callback does nothing here.
        webView.setHandlerSSLCallback(new MyWebView.SslCallback() {
            @Override
            public void onProceed() {

            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        adjustWebViewSize();
        // Without a login token the page cannot be authorised, so the activity closes before
        // loading anything or starting the purchase restore and share session.
        if (this.getLoginResult().getToken() == null) {
            finish();
            return;
        }
        webView.loadUrl(ShunbDySdkImpl.getInstance().getApiBaseUrl() + "webview/Userv2?token=" + getEncodedToken());

        GooglePurchaser purchaser = new GooglePurchaser();
        purchaser.restorePurchases(this);

        // Must run before the page sends an fbshare gift link, because that link only acts once
        // shareToken is set.
        startFacebookShare();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner started in onAttachedToWindow.
        loadingImage.clearAnimation();
    }
}
