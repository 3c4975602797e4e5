/*
 * Runs a web login page full screen and captures a token when the page redirects to a custom link.
 * The token is the path segment after the link prefix. It is saved to private preferences and
 * passed to the listener if one is set, and then the dialog dismisses. getToken reads back the
 * last saved token, which outlives the dialog. The page URL is built at each show from the SDK's
 * API base and app id. A progress bar follows page loading, and the close button or cancelling on
 * an SSL error dismisses the dialog without a token.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.ui.widget.LoggingChromeClient;
import com.talvavia.dysdk.ui.widget.LoggingWebViewClient;
import com.talvavia.dysdk.ui.widget.MyWebView;

@LayoutInject("shunbdysdk_dialog_naver_web_login")
public class NaverWebLoginDialog extends DysdkBaseDialog {
    /**
     * Preference key and file name for the stored token, shared by every instance, so a later
     * dialog's getToken sees a token saved by an earlier one.
     */
    private final String tokenKey = "naverWebLoginToken";
    private final String spName = "naverWebLoginSp";
    private final SharedPreferences prefs;
    private TokenListener listener;

    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    @ViewInject(value = "shunbdy_sdk_dialog_naver_web_login_webview", type = ResInjectType.VIEW)
    private MyWebView webView;
    @ViewInject(value = "shunbdy_sdk_dialog_naver_web_login_pbar", type = ResInjectType.VIEW)
    private ProgressBar progressBar;

    public NaverWebLoginDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Preferences are opened here, so getToken works before the dialog is ever shown.
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private LoggingWebViewClient webViewClient = new LoggingWebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logError("shouldOverrideUrlLoading " + url);
            String preUrl = "qqy://gdk/oauth/token/";
            if (url != null && url.startsWith(preUrl)) {
                // The token is the path segment right after the prefix
                String token = url.substring(preUrl.length());
                // Example: the prefix followed by "abc123/x" or "abc123" yields "abc123".
                token = token.split("/", 2)[0];
                // commit writes synchronously, so the token is already stored when the listener
                // runs, even if the listener calls getToken.
                prefs.edit().putString(tokenKey, token).commit();
                if (listener != null) {
                    listener.onTokenReceived(token);
                }
                // Returning true keeps the WebView from trying to load the custom link.
                dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private LoggingChromeClient chromeClient = new LoggingChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; below that it shows the value, for example 35.
            progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    };

    public String getToken() {
        // Falls back to an empty default when no token has been saved.
        return prefs.getString(tokenKey, "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        // A layout pass of the WebView that finds the window off the full display size re-sizes
        // it, so it follows the current display metrics. Re-applying an unchanged size would lay
        // the window out again and call this listener without end.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Window win = getWindow();
                DisplayMetrics size = getContext().getResources().getDisplayMetrics();
                if (win.getAttributes().gravity == Gravity.CENTER && win.getAttributes().width == size.widthPixels
                        && win.getAttributes().height == size.heightPixels) {
                    return;
                }
                win.setGravity(Gravity.CENTER);
                win.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = win.getAttributes();
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
                win.setAttributes(lp);
            }
        });
        webView.setHandlerSSLCallback(new MyWebView.SslCallback() {

            @Override
            public void onProceed() {

            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
        findViewByName("shunbdy_sdk_dialog_naver_web_login_btn_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Initial sizing: full display size, centred, with no decor padding. The layout listener
        // repeats this whenever the window no longer matches the display.
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        win.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        if (this.webView != null) {
            // The request carries the app id from the SDK init result and a fixed os value. The
            // init result must be present, so the SDK has to be initialised before show.
            this.webView.loadUrl(ShunbDySdkImpl.getInstance().getApiBaseUrl() + "login/naver?gameid=" + ShunbDySdkImpl.getInstance().getInitResult().getAppId() + "&os=android");
        }
    }

    /**
     * Called once for each captured token redirect, from the WebView client callback on the UI
     * thread.
     */
    public interface TokenListener {
        void onTokenReceived(String token);
    }
}
