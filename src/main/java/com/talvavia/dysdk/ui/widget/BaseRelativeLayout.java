/*
 * A RelativeLayout base for SDK screens that inflates into itself the layout named by the
 * subclass's LayoutInject annotation. Construction then injects the annotated views, calls the
 * onInit hook and sizes the first child, in that order. The class also offers a lazily created,
 * non-cancelable LoadingDialog for the ProgressView calls, plus resource-by-name lookups and toast
 * helpers. The first child's width is recomputed on each configuration change, and progress is
 * dismissed when the view leaves the window.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.common.utils.ViewInjector;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.ui.view.ProgressView;

public class BaseRelativeLayout extends RelativeLayout implements ProgressView {

    /**
     * @param context Context
     */
    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * @param context Context
     * @param attrs   AttributeSet
     */
    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initLayout runs inside the superclass constructor chain, before any subclass field
        // initializers run, so subclass fields assigned in their declarations still hold default
        // values when onInit is called.
        initLayout(context);
    }

    /**
     * context引用
     */
    protected Context appContext;
    /**
     * 资源id 助手
     */
    protected ResourceHelper resHelper;
    /**
     * 用户已取消等待dialog
     */
    protected boolean progressCancelled = false;
    /**
     * 等待dialog
     */
    protected LoadingDialog progressDialog;
    /**
     * 主要的数据存储 操作类
     */
    protected DataStore primaryStore;
    /**
     * 第二的数据存储 操作类
     */
    protected DataStore secondaryStore;
    /**
     * 异步
     */
    protected Handler handler;

    /**
     * Hook called once from the constructor, after views are injected and before applyMinWidth;
     * empty by default.
     */
    protected void onInit(Context context) {
    }

    /**
     * @param context Context
     */
    private void initLayout(Context context) {
        this.appContext = context;
        resHelper = new ResourceHelper(context);

        // Both stores are obtained from the same factory call with the same context.
        primaryStore = DataStoreFactory.getDataStore(appContext);
        secondaryStore = DataStoreFactory.getDataStore(appContext);
        // Handler() binds to the looper of the constructing thread, so the layout must be built on
        // a thread that has one, normally the main thread.
        handler = new Handler();
        LayoutInject inj = this.getClass().
                getAnnotation(LayoutInject.class);
        // The layout name is read from the LayoutInject annotation on the runtime class, so each
        // concrete subclass determines the layout.
        int resId = getResId(ViewInjector.layoutName(inj));
        // With a non-null root the inflated views are attached to this layout and the call returns
        // that root, so the params below apply to this layout itself: full parent width, wrapped
        // height, centered in a RelativeLayout parent.
        View mainView = LayoutInflater.from(appContext).
                inflate(resId, BaseRelativeLayout.this);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mainView.setLayoutParams(params);

        // Injection happens before onInit, so the hook can use the injected view fields.
        ViewInjector.injectView(this);
        onInit(appContext);

        // Runs after onInit, so subclass state set in the hook is available to a getMinWidth
        // override.
        applyMinWidth();
    }

    /**
     * 设置最小宽度
     */
    protected void applyMinWidth() {
        int minWidth = getMinWidth();
        // A result below 1, for example from a subclass scale of 0, leaves the child's own layout
        // width unchanged.
        if (minWidth < 1) {
            return;
        }

        // The first child is the top view inflated from the layout.
        getChildAt(0).getLayoutParams().width = minWidth;

        getChildAt(0).requestLayout();
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        回调数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @param tag     在对应的Tag d下输出msg
     * @param message 要输出的字符串
     */
    protected void logError(String tag, String message) {
        LogHelper.e(tag, message);
    }

    @Override
    public void showProgress(String message) {
        // The same lazily created dialog is reused, so repeated calls only change its message.
        progressDialog = getProgressDialog();
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * @param message 显示message
     */
    protected void showToast(String message) {
        // Without a context the toast is skipped silently.
        if (appContext != null) {
            ToastUtils.showToast(appContext, message);
        }
    }

    /**
     * @param name 显示的资源名字
     */
    protected void showToastByName(String name) {
        String message = getStringByName(name);
        showToast(message);
    }

    /**
     * 根据资源名获取字符串
     *
     * @param name the resource name
     * @return the string by resource name
     */
    protected String getStringByName(String name) {
        int resId = getResId(name);
        return appContext.getString(resId);
    }

    /**
     * @return the resId of the given name
     */
    protected int getResId(String name) {
        return resHelper.getResourceId(name);
    }

    protected final View findViewByName(String name) {
        return this.findViewById(getResId(name));
    }

    protected void logWithClass(String text) {
        logError(getClass().getSimpleName(), text);
    }

    protected int getMinWidth() {
        int minWidth;

        Resources r = appContext.getResources();
        Configuration config = r.getConfiguration();
        DisplayMetrics dm = r.getDisplayMetrics();
        int orientation = config.orientation;

        // 屏幕较短边按方向缩放：竖屏用竖屏比例，其他情况用横屏比例
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                // Portrait uses getMinWidthScaleV, 1.0 by default: a 1080x1920 screen gives
                // min(1080, 1920) × 1.0 = 1080 pixels.
                minWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels)
                        * getMinWidthScaleV());
                break;

            // With the default landscape scale, a 1920x1080 screen gives (int)(1080 × 0.61) = 658
            // pixels.
            default:
                // Other orientations scale the shorter side by the landscape scale.
                minWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels)
                        * getMinWidthScaleH());
                break;
        }

        return minWidth;
    }

    /**
     * @return 最小横屏宽度比例
     */
    protected float getMinWidthScaleH() {
        // Overridable; applyMinWidth multiplies it by the shorter screen side.
        return 0.61f;
    }

    /**
     * @return 最小竖屏宽度比 默认是100%
     */
    protected float getMinWidthScaleV() {
        return 1.0f;
    }

    @Override
    public LoadingDialog getProgressDialog() {
        // Created once on first use; back presses and outside touches cannot close it, so callers
        // must close it through dismissProgress.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(appContext);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        return progressDialog;
    }

    @Override
    public void dismissProgress() {
        // Does nothing when the dialog was never created or is not showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the host activity handles configuration changes itself, this view survives rotation,
        // and the width is recomputed with the other orientation's scale.
        applyMinWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the progress dialog when the view leaves the window, so it does not outlive the
        // screen that showed it.
        dismissProgress();
    }
}
