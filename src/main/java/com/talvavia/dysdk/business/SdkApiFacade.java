/*
 * Exposes the SDK's request methods through one lazily created, process-wide instance. Every call
 * goes unchanged to an SdkApiImpl built with the Context given on first access. No method adds
 * logic: parameter maps, callbacks and the returned OkHttp Call pass straight through. Any
 * filling-in of request fields, and any change to the caller's map, happens in the delegate.
 * Callers must get the object through getInstance, since both constructors are private.
 */
package com.talvavia.dysdk.business;

import android.content.Context;

import com.talvavia.dysdk.business.annotations.ParamFlag;
import com.talvavia.dysdk.business.model.response.AccountEvent;
import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.BindResult;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.business.model.response.CheckResult;
import com.talvavia.dysdk.business.model.response.GiftResponse;
import com.talvavia.dysdk.business.model.response.InitResponse;
import com.talvavia.dysdk.business.model.response.LoginEvent;
import com.talvavia.dysdk.business.model.response.LoginResponse;
import com.talvavia.dysdk.business.model.response.OrderResponse;
import com.talvavia.dysdk.business.model.response.PayParamsResponse;
import com.talvavia.dysdk.business.model.response.RoleUploadResponse;

import java.util.Map;

import okhttp3.Call;

public final class SdkApiFacade implements SdkApi {

    /**
     * Volatile so the unsynchronized read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile SdkApi instance = null;

    /**
     * Set only by the Context constructor; each method below dereferences it without a null check.
     */
    private SdkApiImpl delegate;

    private SdkApiFacade() {
    }

    /**
     * SdkApiImpl throws NullPointerException for a null context, so instance stays null and a
     * later getInstance call can try again.
     */
    private SdkApiFacade(Context appContext) {
        delegate = new SdkApiImpl(appContext);
    }

    /**
     * Only the first successful call uses appContext. Every later call returns the existing
     * instance and ignores the argument, even if a different Context is passed.
     */
    public static SdkApi getInstance(Context appContext) {
        // Fast path: once the instance is set, it is returned without taking the lock.
        if (null != instance) {
            return instance;
        }

        synchronized (SdkApiFacade.class) {
            // Checked again inside the lock because two threads can both pass the first check.
            // Without this check, each thread would build its own delegate and the last write
            // would win.
            if (null == instance) {
                instance = new SdkApiFacade(appContext);
            }
        }

        return instance;
    }

    @Override
    public Call reportUserActive(Map<String, String> params, ApiCallback<AccountEvent> callback) {
        return delegate.reportUserActive(params, callback);
    }

    @Override
    public Call gift(Map<String, String> params, ApiCallback<GiftResponse> callback) {
        return delegate.gift(params, callback);
    }

    @Override
    public Call giftList(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.giftList(params, callback);
    }

    /**
     * Takes the order number as a plain string instead of a parameter map.
     */
    @Override
    public Call queryOrder(String outTradeNo, ApiCallback<OrderResponse> callback) {
        return delegate.queryOrder(outTradeNo, callback);
    }

    /**
     * The delegate adds game_version and online to this map before sending, so the map passed in
     * must be mutable and is changed after the call.
     */
    @Override
    public Call sdkInit(@ParamFlag Map<String, String> params, ApiCallback<InitResponse> callback) {
        return delegate.sdkInit(params, callback);
    }

    @Override
    public Call forceAppay(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.forceAppay(params, callback);
    }

    @Override
    public Call checkGooglePay(@ParamFlag Map<String, String> params, ApiCallback<CheckResult> callback) {
        return delegate.checkGooglePay(params, callback);
    }

    @Override
    public Call checkOnestorePay(Map<String, String> params, ApiCallback<CheckResult> callback) {
        return delegate.checkOnestorePay(params, callback);
    }

    @Override
    public Call reportPurchase(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.reportPurchase(params, callback);
    }

    @Override
    public Call uploadOneStoreOrder(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.uploadOneStoreOrder(params, callback);
    }

    @Override
    public Call oneStorePayParams(Map<String, String> params, ApiCallback<PayParamsResponse> callback) {
        return delegate.oneStorePayParams(params, callback);
    }

    @Override
    public Call googleAssistPay(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.googleAssistPay(params, callback);
    }

    @Override
    public Call getAdSource(@ParamFlag Map<String, String> params, ApiCallback<ChannelResult> callback) {
        return delegate.getAdSource(params, callback);
    }

    @Override
    public Call register(@ParamFlag Map<String, String> params, ApiCallback<AccountRegisterResponse> callback) {
        return delegate.register(params, callback);
    }

    @Override
    public Call oneKeyRegister(Map<String, String> params, ApiCallback<ChannelResult> callback) {
        return delegate.oneKeyRegister(params, callback);
    }

    @Override
    public Call facebookInstall(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.facebookInstall(params, callback);
    }

    @Override
    public Call login(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback) {
        return delegate.login(params, callback);
    }

    @Override
    public Call facebookLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback) {
        return delegate.facebookLogin(params, callback);
    }

    @Override
    public Call googleLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback) {
        return delegate.googleLogin(params, callback);
    }

    /**
     * The delegate writes os and gameid into the map, replacing any values the caller put under
     * those keys.
     */
    @Override
    public Call lineLogin(Map<String, String> params, ApiCallback<LoginResponse> callback) {
        return delegate.lineLogin(params, callback);
    }

    @Override
    public Call twitterLogin(Map<String, String> params, ApiCallback<LoginResponse> callback) {
        return delegate.twitterLogin(params, callback);
    }

    @Override
    public Call naverLogin(Map<String, String> params, ApiCallback<LoginResponse> callback) {
        return delegate.naverLogin(params, callback);
    }

    @Override
    public Call forgetPassword(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.forgetPassword(params, callback);
    }

    @Override
    public Call checkCode(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.checkCode(params, callback);
    }

    @Override
    public Call changePassword(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.changePassword(params, callback);
    }

    @Override
    public Call bindAccount(@ParamFlag Map<String, String> params, ApiCallback<BindResult> callback) {
        return delegate.bindAccount(params, callback);
    }

    @Override
    public Call loginEvent(@ParamFlag Map<String, String> params, ApiCallback<LoginEvent> callback) {
        return delegate.loginEvent(params, callback);
    }

    @Override
    public Call sdkLoginRole(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.sdkLoginRole(params, callback);
    }

    @Override
    public Call getMobileCode(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.getMobileCode(params, callback);
    }

    @Override
    public Call giftInfo(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.giftInfo(params, callback);
    }

    @Override
    public Call uploadRole(Map<String, String> params, ApiCallback<RoleUploadResponse> callback) {
        return delegate.uploadRole(params, callback);
    }

    /**
     * The delegate empties the supplied map and rebuilds it, so anything the caller put in is
     * discarded.
     */
    @Override
    public Call giftDetail(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return delegate.giftDetail(params, callback);
    }
}
