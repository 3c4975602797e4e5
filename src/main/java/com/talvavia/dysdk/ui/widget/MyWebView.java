/*
 * WebView that configures itself on construction. It installs the logging clients, enables
 * JavaScript and wide-viewport layout, disables zoom and file access, and tags the user agent. SSL
 * errors reported by LoggingWebViewClient reach handleSslError through the sslErrorListener field,
 * which shows a VerifyCerDialog; the user's choice proceeds or cancels and is passed on to an
 * optional SslCallback.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvavia.dysdk.SdkConstants;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.misc.AppInfoHelper;
import com.talvavia.dysdk.ui.dialog.VerifyCerDialog;

public class MyWebView extends WebView {
    private Context context;
    private VerifyCerDialog sslDialog;
    private SslCallback sslCallback;
    /**
     * Field initializers run right after the super constructor returns, so this is already set
     * when the constructor calls init and hands it to the client.
     */
    private LoggingWebViewClient.SslErrorListener sslErrorListener = new LoggingWebViewClient.SslErrorListener() {
        @Override
        public void onSslError(SslErrorHandler handler) {
            handleSslError(handler);
        }
    };

    public MyWebView(Context context) {
        this(context, null);

    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setWebChromeClient(new LoggingChromeClient());
        setWebViewClient(new LoggingWebViewClient().setSslErrorListener(sslErrorListener));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only when the host app is marked
            // debuggable, and only from KITKAT, where this API exists.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setBuiltInZoomControls(false);      //不使用内置缩放控件
        webSettings.setSupportZoom(false);              //不支持缩放
        webSettings.setDisplayZoomControls(false);     //不显示webview缩放按钮

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        //加一个标志
        webSettings.setUserAgentString((webSettings.getUserAgentString() == null ? "" : webSettings.getUserAgentString() + " ") + AppInfoHelper.buildSignedUserAgent());

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setScrollbarFadingEnabled(true);
        setDrawingCacheEnabled(false);
        // Passing false clears only the in-memory cache and keeps the disk files.
        clearCache(false);
    }

    private void handleSslError(final SslErrorHandler handler) {
        // The dialog is created once and reused, but its listeners are replaced on every error, so
        // each button acts on the handler of the latest error.
        if (sslDialog == null) {
            sslDialog = new VerifyCerDialog(getContext());
        }
        sslDialog.setContinueListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.proceed();
                    SdkConstants.initialized = true;
                    if (sslCallback != null) {
                        sslCallback.onProceed();
                    }
                }
            }).setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    if (sslCallback != null) {
                        sslCallback.onCancel();
                    }
                }
            });
        sslDialog.show();
    }


    private void log(String msg) {
        LogHelper.e(MyWebView.class.getSimpleName(), msg);
    }

    public void setHandlerSSLCallback(SslCallback callback) {
        this.sslCallback = callback;
    }

    public void setWebChromeClient(LoggingChromeClient client) {
        super.setWebChromeClient(client);
    }

    public void setWebViewClient(LoggingWebViewClient client) {
        // Re-attaching the listener keeps SSL errors routed to handleSslError when a caller
        // replaces the client. This is an overload, so a plain WebViewClient goes to WebView's own
        // method and gets no dialog.
        super.setWebViewClient(client.setSslErrorListener(sslErrorListener));
    }

    public interface SslCallback {
        void onProceed();

        void onCancel();
    }
}
