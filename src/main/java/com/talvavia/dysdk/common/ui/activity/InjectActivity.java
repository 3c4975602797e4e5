/*
 * Base Activity that passes itself to ViewInjector.injectActivity once the platform onCreate has
 * run, and gives subclasses toast and error-log helpers. logError tags its messages with the
 * runtime subclass's simple name.
 */
package com.talvavia.dysdk.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.common.utils.ViewInjector;

public class InjectActivity extends Activity {
    private final String tag = this.getClass().getSimpleName();
    protected View contentView;

    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    protected void logWithTag(String tag, String msg) {
        LogHelper.e(tag, msg);
    }

    protected void logError(String msg) {
        logWithTag(tag, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.injectActivity(this);
    }
}
