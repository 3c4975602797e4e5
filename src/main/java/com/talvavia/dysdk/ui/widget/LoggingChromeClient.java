/*
 * WebChromeClient that writes each JavaScript console message to the error log, tagged with the
 * runtime class's simple name, and otherwise keeps the default behaviour; progress updates go
 * straight to the superclass.
 */
package com.talvavia.dysdk.ui.widget;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talvavia.dysdk.common.utils.LogHelper;

public class LoggingChromeClient extends WebChromeClient {
    private void log(String msg) {
        LogHelper.e(getClass().getSimpleName(), msg);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        log("onConsoleMessage " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
