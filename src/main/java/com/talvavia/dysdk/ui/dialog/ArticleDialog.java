/*
 * Shows a web page in a dialog sized to fill a host view group, minus the margins of that group's
 * first child, and keeps that size on every layout pass of the host. The URL is the given base
 * with brand and language query values appended, and it is loaded on each show. While a page
 * loads, a loading view shows the percentage reported by the chrome client. A link with the close
 * prefix dismisses the dialog, and so does cancelling on an SSL error.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.ui.widget.LoggingChromeClient;
import com.talvavia.dysdk.ui.widget.LoggingWebViewClient;
import com.talvavia.dysdk.ui.widget.MyWebView;

import java.util.Locale;

@LayoutInject("shunbdysdk_dialog_article")
public class ArticleDialog extends DysdkBaseDialog {
    @ViewInject(value = "shunbdy_sdk_dialog_article_webview", type = ResInjectType.VIEW)
    private MyWebView webView;
    @ViewInject(value = "shunbdy_sdk_dialog_article_tview_progress", type = ResInjectType.VIEW)
    private TextView progressText;
    @ViewInject(value = "shunbdy_sdk_dialog_article_flayout_loading", type = ResInjectType.VIEW)
    private View loadingView;

    private ViewGroup container;
    private String url;

    /**
     * Shows the loading view with its text reset at each page start, and hides it again when that
     * page finishes.
     */
    private LoggingWebViewClient webViewClient = new LoggingWebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.setVisibility(View.VISIBLE);
            progressText.setText("0%");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logError("shouldOverrideUrlLoading " + url);
            // Custom close link: returning true keeps the WebView from trying to load the unknown
            // scheme itself, and anything after the prefix is ignored.
            if (url != null && url.startsWith("qqy://gdk/fwindow/close/")) {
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
            // The chrome client reports whole percentages, so a value of 42 shows "42%".
            progressText.setText(newProgress + "%");
        }
    };

    /**
     * The host must not be null, and its first child must carry RelativeLayout.LayoutParams, or
     * the cast in the layout listener throws.
     */
    private ArticleDialog(Context context, ViewGroup regView) {
        super(context);
        setCanceledOnTouchOutside(false);
        if (regView == null) {
            throw new NullPointerException("regView is null");
        }
        this.container = regView;
        final ViewTreeObserver vto = regView.getViewTreeObserver();
        // The listener stays registered on the host, so each host layout pass sizes the dialog
        // content again. rootView is null until the dialog has been created, and the check skips
        // that case.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (rootView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0)
                            .getLayoutParams();
                    // Example: a 1080 by 1920 host whose first child has 20 px margins on every
                    // side gives a 1040 by 1880 content view.
                    rootView.getLayoutParams().width = container.getWidth() - params.leftMargin - params.rightMargin;
                    rootView.getLayoutParams().height = container.getHeight() - params.topMargin - params.bottomMargin;
                    rootView.requestLayout();
                }
            }
        });
    }

    public ArticleDialog(Context context, ViewGroup regView, String baseUrl) {
        this(context, regView);
        String lang = Locale.getDefault().getLanguage();
        // baseUrl must already end in "?" or "&", because "brand=" is appended directly. A base
        // ending in "?" gives "?brand=<brand string>&lang=en" on an English-language device.
        this.url = baseUrl + "brand=" +
                getStringByName("shunbdy_sdk_webview_brand") + "&lang=" + lang;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        // Colour 0 is fully transparent, so the dialog background shows through until the page
        // paints.
        webView.setBackgroundColor(0);
        webView.setHandlerSSLCallback(new MyWebView.SslCallback() {

            @Override
            public void onProceed() {

            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
        // Keep the content below the status bar
        int resId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = 0;
        // If the "status_bar_height" dimen is missing, the lookup returns id 0 and the top padding
        // stays 0.
        if (resId > 0) {
            top = getContext().getResources().getDimensionPixelSize(resId);
        }
        logError("top " + top);
        Window win = getWindow();
        win.getDecorView().setPadding(0, top, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        // A panel window is layered above the application window it is attached to.
        win.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Applies the same sizing as the layout listener once now, so the first frame already has
        // the host's size without waiting for a layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        rootView.getLayoutParams().width = container.getWidth() - params.leftMargin - params.rightMargin;
        rootView.getLayoutParams().height = container.getHeight() - params.topMargin - params.bottomMargin;
        rootView.requestLayout();
    }

    @Override
    public void show() {
        super.show();
        if (this.webView != null) {
            // Loading follows super.show(), which runs onCreate on the first show, where the web
            // view is bound to its clients. The page is reloaded on every show.
            this.webView.loadUrl(url);
        }
    }
}
