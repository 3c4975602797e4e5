/*
 * Shared base for the SDK's screens. It creates a resource-name helper and a data store, and
 * builds toast and string helpers on top of the helper. It implements the progress-view contract
 * with one loading dialog per activity, made on first use. Each lifecycle override calls the
 * parent first and then writes a log line. All logging goes through logError.
 */
package com.talvavia.dysdk.ui.activity;

import android.os.Bundle;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.ui.activity.InjectActivity;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.view.ProgressView;

/**
 * Base for SDK screens. The resourceHelper and data fields are only set in onCreate, so name
 * lookups and storage access must wait until after super.onCreate.
 */
public class BaseActivity extends InjectActivity implements ProgressView {
    
    /** 资源加载辅助类 */
    protected ResourceHelper resourceHelper;

    /** 数据存储对象 */
    protected DataStore data;
    
    /** 加载loading显示框 */
    protected LoadingDialog progressDialog;

    /**
     * 获取登录对象
     */
    protected LoginResult getLoginResult() {
        // The login result is read from the SDK singleton on every call rather than kept per
        // screen, so all screens share what the SDK holds.
        return ShunbDySdkImpl.getInstance().getLoginResult();
    }

    /**
     * Both logDebug and log forward to logError, so all three write at the same level.
     */
    protected void logDebug(String msg) {
        logError(msg);
    }

    protected void log(String msg) {
        logError(msg);
    }

    protected void showToastById(int resId) {
        // getString throws Resources.NotFoundException for an id that has no string.
        showToast(getString(resId));
    }
    
    /**
     * 通过资源名（id）获取资源id
     * @param name  资源名称
     * @return  资源id
     */
    protected int getResIdByName(String name) {
        // Throws NullPointerException if called before onCreate has assigned resourceHelper.
        return resourceHelper.getResourceId(name);
    }

    /**
     * 显示loading动画窗口
     * @param msg 显示的消息
     */
    @Override
    public void showProgress(String msg) {
        // Going through getProgressDialog reuses the one dialog, so repeated calls change the
        // message of a single dialog instead of stacking new ones.
        progressDialog = getProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 显示toast提示
     * @param msg   显示的消息
     */
    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }
    
    /**
     * 通过资源名称显示toast
     * @param resName   资源名称
     */
    protected void showToastByName(String resName) {
        showToast(getStringByName(resName));
    }

    /**
     * 通过资源名称获取字符串资源
     * @param name  字符串的名称
     * @return  资源名称对应的字符串
     */
    protected String getStringByName(String name) {
        // Two-step lookup: the helper maps the name to an id, then Resources maps the id to text.
        // For example, "shunbdy_sdk_tips_exit_ok" becomes its id and then that string.
        return getResources().getString(getResIdByName(name));
    }
    
    /**
     * 获取loading对像
     */
    @Override
    public LoadingDialog getProgressDialog() {
        // Made once and kept for the activity's life. Back and outside touches cannot cancel it,
        // so only dismissProgress closes it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * 关闭loading窗口
     */
    @Override
    public void dismissProgress() {
        // The null check turns dismissProgress into a no-op when showProgress or getProgressDialog
        // was never called.
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toString includes the instance identity, which tells apart log lines from several
        // instances of the same screen.
        logError("onCreate " + toString());
        // Both fields are assigned only after super.onCreate returns, so code running inside the
        // parent's onCreate sees them as null.
        resourceHelper = new ResourceHelper(this);
        data = DataStoreFactory.getDataStore(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logError("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logError("onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logError("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logError("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logError("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logError("onStop");
    }
}
