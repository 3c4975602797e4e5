/*
 * Shared base for the payment screen models. It takes the activity and order parameters and
 * exposes activity-style lifecycle hooks, empty here, for subclasses to override. Subclasses
 * report outcomes through onPaySuccess, onPayCancel or notifyFailure, and all three funnel into
 * notifyPayResult, which hands a PayResult to the SDK singleton. Views and strings are looked up
 * by resource name through ResourceHelper. showProgress and dismissProgress share one loading
 * dialog that is built on first use.
 */
package com.talvavia.dysdk.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.SdkApi;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.CheckResult;
import com.talvavia.dysdk.common.Currency;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.ui.view.CheckView;

/**
 * 统一各个支付渠道的方法
 */
public class BasePayModel implements CheckView {
    /**
     * These fields are set only by the checked constructor. The protected no-arg constructor
     * leaves them null, so a subclass that uses it must fill them before any helper below runs.
     */
    protected Activity activity;
    protected ResourceHelper resourceHelper;
    protected SdkApi payBusiness;
    protected PayParams payParams;
    /**
     * 正在支付标记
     */
    protected boolean paying = false;

    /**
     * 数据仓库
     */
    protected DataStore payDataStore;

    protected Handler handler;

    /**
     * 子model保护的无参构造
     */
    protected BasePayModel() {
    }

    /**
     * A null activity or params is rejected with NullPointerException before any helper is built,
     * because the helpers and most methods here dereference both.
     */
    protected BasePayModel(Activity activity, PayParams payParams) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (payParams == null) {
            throw new NullPointerException("payParams is null");
        }

        this.activity = activity;
        this.payParams = payParams;
        this.resourceHelper = new ResourceHelper(activity);
        this.payBusiness = SdkApiFacade.getInstance(activity);
        this.payDataStore = DataStoreFactory.getDataStore(activity);
        // Bound to the main thread's looper, so work posted through it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }


    public void onStart() {

    }


    public void onRestart() {

    }


    public void onResume() {

    }


    public void onPause() {

    }


    public void onStop() {

    }


    public void onCreate(Bundle savedInstanceState) {

    }


    public void onDestroy() {

    }


    /**
     * By default, leaving the screen counts as a user cancel. Subclasses may guard or intercept
     * this.
     */
    public void onBackPressed() {
        onPayCancel();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * The view is looked up by resource name, not by a compiled id. The generic return lets
     * callers assign it to the expected View subtype without a cast, and a wrong type fails with
     * ClassCastException at that assignment.
     */
    protected <T extends View> T findViewByName(String name) {
        int id = getResourceId(name);
        return activity.findViewById(id);
    }

    protected void logMessage(String message) {
        LogHelper.e(getClass().getSimpleName(), message);
    }

    protected int getResourceId(String resourceName) {
        return resourceHelper.getResourceId(resourceName);
    }

    protected String getStringRes(String resourceName) {
        int id = getResourceId(resourceName);
        return activity.getResources().getString(id);
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }

    /**
     * 上传订单
     */
    protected void uploadOrder() {
        // Sends the order's currency and fee to the SDK singleton. Subclasses call this at their
        // own point in the flow.
        float fee = getPayFee();
        logMessage("uploadOrder fee " + fee);
        ShunbDySdkImpl.getInstance().uploadOrder(getPayCurrency(), fee);
    }

    /**
     * Sends the same fee and currency to four purchase trackers on the SDK singleton. It runs
     * before the result notification in onPaySuccess.
     */
    protected void reportPayStatus() {
        ShunbDySdkImpl.getInstance().uploadFacebookPurchase(getPayFee(), getPayCurrency());
        ShunbDySdkImpl.getInstance().uploadGooglePurchase(getPayFee(), getPayCurrency());
        ShunbDySdkImpl.getInstance().uploadAppsFlyerPurchase(getPayFee(), getPayCurrency());
        ShunbDySdkImpl.getInstance().uploadAdjustGooglePurchase(getPayFee(), getPayCurrency());
    }

    /**
     * 支付成功
     */
    protected void onPaySuccess() {
        reportPayStatus();
        notifyPayResult(0, getStringRes("shunbdy_sdk_msg_succ_pay"));
    }

    /**
     * 支付取消
     */
    protected void onPayCancel() {
        notifyPayResult(-2, getStringRes("shunbdy_sdk_msg_fail_pay_cancel"));
    }

    /**
     * 通知支付失败
     */
    protected void notifyFailure(String errorMsg) {
        notifyPayResult(-1, errorMsg);
    }

    protected float getPayFee() {
        return payParams.getFee();
    }

    protected Currency getPayCurrency() {
        return payParams.getCurrency();
    }

    /**
     * The builder starts as a failure that carries msg and the order's ext value, and code then
     * overrides the status: 0 is success, -1 failure, -2 cancel. Any other code, for example 5,
     * leaves it a failure.
     */
    protected void notifyPayResult(int code, String msg) {
        PayResult payResult = new PayResult()
                .setFail().setErrorMsg(msg)
                .setExtra(payParams.getExt());
        if (code == 0) {
            payResult.setSeccuss();
        } else if (code == -1) {
            payResult.setFail();
        } else if (code == -2) {
            payResult.setCancel();
        }
        ShunbDySdkImpl.getInstance().handlePayResult(activity, payResult, true);
    }

    protected LoadingDialog progressDialog;

    @Override
    public void showProgress(String msg) {
        // Reuses the single dialog from getProgressDialog, so repeated calls only update its text
        // and never stack dialogs.
        progressDialog = getProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        // Does nothing if the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取等待对话框
     */
    @Override
    public LoadingDialog getProgressDialog() {
        // Created once and cached in progressDialog. Back and outside touches cannot close it, so
        // only dismissProgress does.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * The CheckView callbacks are empty here; subclasses override them if they issue checks or API
     * calls.
     */
    @Override
    public void onCheckResult(CheckResult result) {

    }

    @Override
    public void onApiResult(ApiResult result) {

    }

}
