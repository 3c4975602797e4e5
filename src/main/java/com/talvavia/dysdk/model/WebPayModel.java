/*
 * Opens a pay-way picker on creation. For web-based ways it then loads a signed payment URL into
 * the WebView and watches each navigation for outcome markers. Store-based ways are handed to
 * Pay3Activity and this screen closes. The two web clients drive the progress bar and the shared
 * loading dialog, and shouldOverrideUrlLoading turns special URLs into intents, a failure or a
 * success. Back presses walk the WebView history before cancelling.
 */
package com.talvavia.dysdk.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayWay;
import com.talvavia.dysdk.misc.AppInfoHelper;
import com.talvavia.dysdk.ui.activity.Pay3Activity;
import com.talvavia.dysdk.ui.activity.PayWayActivity;
import com.talvavia.dysdk.ui.widget.LoggingChromeClient;
import com.talvavia.dysdk.ui.widget.LoggingWebViewClient;
import com.talvavia.dysdk.ui.widget.MyWebView;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Web支付页面(WebView) ，打开WebView，处理各种URL，根据URL做不同Intent
 */
public class WebPayModel extends BasePayModel {
    /**
     * Tags the picker launch, so onActivityResult can recognise its reply.
     */
    private final int requestCode = 10001;
    private MyWebView webView;
    private TextView msgView;
    private ProgressBar progressBar;

    /**
     * 打开网页的特定识别码，由外部浏览器处理url。
     */
    private final String openUrlPrefix = "qqy://gdk/openbrowser?link=";

    private LoggingWebViewClient webViewClient = new LoggingWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page load restarts the bar at 0; onPageFinished hides it and closes the loading
            // dialog.
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            dismissProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // A null URL is left to the default handling.
            if (url == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 判断页面打开方式
            if (url.startsWith("sms")) {
                // The checks run in order, so an earlier match wins. sms links go to the messaging
                // app through ACTION_SENDTO.
                logMessage(url);
                Uri uri = Uri.parse(url);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                activity.startActivity(sendIntent);
                return true;
            } else if (url.startsWith(openUrlPrefix)) {
                logMessage(url);
                // Everything after the prefix is taken as the target and opened outside the
                // WebView with ACTION_VIEW.
                Uri uri = Uri.parse(url.substring(openUrlPrefix.length()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return true;
            } else if (url.startsWith("qqy://closeWindow")) {
                logMessage(url);
                // The page's close request is reported as a failure, not as a cancel.
                notifyFailure(getStringRes("shunbdy_sdk_msg_fail_pay"));
                return true;
            } else if (url.startsWith("qqes://order/")) {
                logMessage(url);
                // An order-scheme URL ends the flow as a success, which also reports the purchase
                // to the trackers.
                onPaySuccess();
                return true;
            } else if (url.contains("status=200") && url.contains("transactionId=")) {
                // Any URL that contains both status=200 and transactionId=, in its path or query,
                // also counts as a success.
                logMessage(url);
                onPaySuccess();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    private LoggingChromeClient webChromeClient = new LoggingChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides and the dialog closes. Below 100 the dialog text is refreshed
            // on every step; for example, 40 shows the loading text followed by (40/100)....
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            if (newProgress == 100) {
                dismissProgress();
            } else {
                showProgress(getStringRes("shunbdy_sdk_msg_loading2") + "(" + newProgress + "/100)...");
            }
        }
    };

    protected WebPayModel(Activity activity, PayParams payParams) {
        super(activity, payParams);
    }

    private String buildPayUrl(String payUrl) {
        String baseUrl = ShunbDySdkImpl.getInstance().getApiBaseUrl();
        if (payUrl != null && !payUrl.trim().isEmpty()) {
            if (!(payUrl.startsWith("http://") || payUrl.startsWith("https://"))) {
                payUrl = baseUrl + payUrl;
            }
        } else {
            payUrl = baseUrl;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(payUrl + "?");
        // Keys go in raw. Values are trimmed, null becomes empty, and each value is URL-encoded as
        // UTF-8. Every pair ends with &, and the final lt=th closes the chain: a value "x y" under
        // key b gives ...?b=x+y&lt=th.
        Map<String, String> paramMap = payParams.toSignedParams();
        // Replaces any game_version entry already in the map.
        paramMap.put("game_version", AppInfoHelper.getVersionName(activity));
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue() == null ? "" : entry.getValue().toString().trim();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(key + "=" + value + "&");
        }
        sb.append("lt=th");
        logMessage(sb.toString());
        return sb.toString();
    }

    private void startPayWayActivity() {
        Intent intent = null;
        // Every branch hides the WebView and opens PayWayActivity with payType 2. The page stays
        // hidden until a web-based way is chosen.
        if ("xmt".equals(ShunbDySdkImpl.getInstance().getGatType())) {
            webView.setVisibility(View.GONE);
            intent = new Intent(activity, PayWayActivity.class);
        } else if ("gat".equals(ShunbDySdkImpl.getInstance().getGatType())) {
            webView.setVisibility(View.GONE);
            intent = new Intent(activity, PayWayActivity.class);
        } else {
            webView.setVisibility(View.GONE);
            intent = new Intent(activity, PayWayActivity.class);
        }
        intent.putExtra("payType", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logMessage("onActivityResult requestCode========>> " + requestCode + " " + resultCode);
        // Only the picker's reply is handled. Its payWayId is matched against the PayWay ids, and
        // no match, including the -1 default, cancels the payment. A matched way not listed below
        // leaves the screen unchanged.
        if (requestCode == this.requestCode) {
            int payId = data.getIntExtra("payWayId", -1);
            PayWay selectPayWay = null;
            for (PayWay payWay : PayWay.values()) {
                if (payWay.getId() == payId) {
                    selectPayWay = payWay;
                    break;
                }
            }
            if (selectPayWay == null) {
                onPayCancel();
            } else if (selectPayWay == PayWay.PAYPAL || selectPayWay == PayWay.MYCARD) { // webview
                // Web ways report the order before the page loads, so the order is sent even if
                // the page later fails.
                webView.setVisibility(View.VISIBLE);
                String url = buildPayUrl(selectPayWay.getUrl());
                uploadOrder();
                webView.loadUrl(url);
            } else if (selectPayWay == PayWay.GOOGLE) {
                // Store ways restart in Pay3Activity with the same params, and the ONESTORE branch
                // adds a payModel extra. This screen then finishes without sending a result of its
                // own.
                webView.setVisibility(View.GONE);
                Intent intent = new Intent(activity, Pay3Activity.class);
                intent.putExtra("payParams", payParams);
                activity.startActivity(intent);
                activity.finish();
            } else if (selectPayWay == PayWay.ONESTORE) {
                webView.setVisibility(View.GONE);
                Intent intent = new Intent(activity, Pay3Activity.class);
                intent.putExtra("payParams", payParams);
                intent.putExtra("payModel", PayModelEnum.ONESTORE.name());
                activity.startActivity(intent);
                activity.finish();
            } else if (selectPayWay == PayWay.MOL) {
                webView.setVisibility(View.VISIBLE);
                String url = buildPayUrl(selectPayWay.getUrl());
                uploadOrder();
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentViewId = getResourceId("shunbdysdk_activity_pay");
        activity.setContentView(contentViewId);
        msgView = findViewByName("shunbdy_sdk_pay_tview_msg");
        webView = findViewByName("shunbdy_sdk_pay_webview");
        progressBar = findViewByName("shunbdy_sdk_pay_pbar");
        // The message view starts hidden. Tapping it shows the WebView and reloads the current
        // page.
        msgView.setVisibility(View.GONE);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // 设置失败重试
        msgView.setClickable(true);
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        // 设置SSL错误回调
        webView.setHandlerSSLCallback(new MyWebView.SslCallback() {
            // Choosing to proceed on an SSL error does nothing more here; choosing to cancel
            // cancels the payment.
            @Override
            public void onProceed() {
            }

            @Override
            public void onCancel() {
                onPayCancel();
            }
        });

        // 打开PayWayActivity
        startPayWayActivity();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView's pause and resume follow the screen's lifecycle, so page activity is
        // suspended while the screen is in the background.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and cancels the payment only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same as the base version, except that the fourth call uses the third-party purchase upload.
     */
    @Override
    protected void reportPayStatus() {
        ShunbDySdkImpl.getInstance().uploadFacebookPurchase(getPayFee(), getPayCurrency());
        ShunbDySdkImpl.getInstance().uploadGooglePurchase(getPayFee(), getPayCurrency());
        ShunbDySdkImpl.getInstance().uploadAppsFlyerPurchase(getPayFee(), getPayCurrency());
        ShunbDySdkImpl.getInstance().uploadAdjustThirdPartyPurchase(getPayFee(), getPayCurrency());
    }
}
