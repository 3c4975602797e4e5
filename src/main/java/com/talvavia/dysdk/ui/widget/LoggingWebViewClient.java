/*
 * WebViewClient that logs page loads, load and HTTP errors, auth and certificate requests and URL
 * loading decisions through LogHelper.e, tagged with the runtime class's simple name. SSL errors
 * are not resolved here. They are logged and the handler is passed to an optional
 * SslErrorListener, set through a chaining setter, which decides whether to proceed or cancel. The
 * other callbacks keep the default WebViewClient result.
 */
package com.talvavia.dysdk.ui.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvavia.dysdk.common.utils.LogHelper;

public class LoggingWebViewClient extends WebViewClient {
    /**
     * Receives the SslErrorHandler for every SSL error; while it is null, SSL errors are only
     * logged.
     */
    private SslErrorListener sslErrorListener;


    private void log(String msg) {
        LogHelper.e(getClass().getSimpleName(), msg);
    }

    /**
     * Returns this so the client can be built and wired in one expression, as MyWebView.init does.
     */
    public LoggingWebViewClient setSslErrorListener(SslErrorListener sslErrorListener) {
        this.sslErrorListener = sslErrorListener;
        return this;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        log("onPageFinished " + url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        log("onPageStarted " + url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        log("onReceivedClientCertRequest ");
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        log("onReceivedError0 " + errorCode + " " + description + " " + failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The error code and description are read only above LOLLIPOP_MR1, that is from API 23,
        // where WebResourceError has these getters; older devices log toString instead.
        log("onReceivedError1 " + (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? error.getErrorCode() + " " + error.getDescription() : error.toString()));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        log("onReceivedHttpAuthRequest " + host);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The same API check as above: status code and reason phrase from API 23, such as 404 and
        // its phrase, and toString below that.
        log("onReceivedHttpError " + (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() : errorResponse.toString()));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The listener takes over the handler and has to call proceed or cancel on it; MyWebView
        // does this from its dialog buttons.
        log("onReceivedSslError " + error.toString());
        if (sslErrorListener != null) {
            sslErrorListener.onSslError(handler);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads log the target URL and return the superclass decision; the String
        // overload serves older platform callers.
        log("shouldOverrideUrlLoading1 " + " " + request.getUrl().toString());
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        log("shouldOverrideUrlLoading " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    public interface SslErrorListener {
        void onSslError(SslErrorHandler handler);
    }
}
