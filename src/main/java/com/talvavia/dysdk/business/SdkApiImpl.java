/*
 * Carries out every SDK request by filling in shared fields and passing the map to one of three
 * service objects that ApiFactory creates in the constructor. Many methods write into the caller's
 * map before forwarding. They read the app id, token, role and device id from the SDK singletons,
 * the device model from Build, and the version name and network state from AppInfoHelper. Those
 * singletons must already hold an init result before such methods run, and a login result for
 * calls that send a token, because their getters are dereferenced directly. The service object a
 * call uses does not follow its name: login and register go to paymentApi.
 */
package com.talvavia.dysdk.business;

import android.content.Context;
import android.os.Build;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.annotations.ParamFlag;
import com.talvavia.dysdk.business.network.ApiFactory;
import com.talvavia.dysdk.business.network.service.AccountApi;
import com.talvavia.dysdk.business.network.service.GameApi;
import com.talvavia.dysdk.business.network.service.PaymentApi;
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
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.misc.AppInfoHelper;

import java.util.Map;

import okhttp3.Call;

public final class SdkApiImpl implements SdkApi {

    /**
     * Created once in the constructor and never reassigned; which of the three a method uses is
     * fixed per method below.
     */
    private AccountApi accountApi;
    private GameApi gameApi;
    private PaymentApi paymentApi;

    private Context appContext;
    /**
     * The constructor replaces this default with the app's version name, which is then sent as
     * game_version.
     */
    private String gameVersion = "1.0.0";

    private SdkApiImpl() {
    }

    public SdkApiImpl(Context appContext) {
        // Fails fast on a null context rather than failing later inside getApplicationContext or
        // the factory.
        if (null == appContext) {
            throw new NullPointerException("context is null");
        }

        // Keeps the application context rather than the passed one; the version lookup and the
        // factory below still receive the original argument.
        this.appContext = appContext.getApplicationContext();
        gameVersion = AppInfoHelper.getVersionName(appContext);

        ApiFactory factory = new ApiFactory(appContext);
        accountApi = factory.create(AccountApi.class);
        gameApi = factory.create(GameApi.class);
        paymentApi = factory.create(PaymentApi.class);
    }

    /**
     * Reads through ShunbDySdk on each call, so the current login is used. A method that
     * dereferences the result throws NullPointerException if no login result exists yet.
     */
    private LoginResult getLoginResult() {
        return ShunbDySdk.getInstance().getLoginResult();
    }

    private InitResult getInitResult() {
        return ShunbDySdk.getInstance().getInitResult();
    }

    @Override
    public Call reportUserActive(Map<String, String> params, ApiCallback<AccountEvent> callback) {
        // Reads the app id through ShunbDySdkImpl rather than through the ShunbDySdk helpers
        // above.
        params.put("game_id",ShunbDySdkImpl.getInstance().getInitResult().getAppId());
        return gameApi.reportUserActive(params, callback);
    }

    @Override
    public Call gift(Map<String, String> params, ApiCallback<GiftResponse> callback) {
        return paymentApi.gift(params,callback);
    }

    @Override
    public Call giftList(Map<String, String> params, ApiCallback<ApiResult> callback) {
        // Adds four fields; version is read fresh from AppInfoHelper rather than taken from the
        // cached gameVersion.
        params.put("device_id", ShunbDySdkImpl.getInstance().getAndroidId());
        params.put("cp_id",ShunbDySdkImpl.getInstance().getInitResult().getCpId());
        params.put("game_id",ShunbDySdkImpl.getInstance().getInitResult().getAppId());
        params.put("version",AppInfoHelper.getVersionName(appContext));

        return gameApi.giftList(params,callback);
    }

    @Override
    public Call queryOrder(String outTradeNo, ApiCallback<OrderResponse> callback) {
        return gameApi.queryOrder(outTradeNo, callback);
    }

    @Override
    public Call sdkInit(@ParamFlag Map<String, String> params, ApiCallback<InitResponse> callback) {

        // Writes into the caller's map, so an unmodifiable map makes put throw
        // UnsupportedOperationException.
        params.put("game_version", gameVersion);
        // Encodes network state as a string flag: connected gives "1", otherwise "0".
        params.put("online", AppInfoHelper.isOnline(appContext) ? "1" : "0");

        return gameApi.sdkInit(params, callback);
    }

    @Override
    public Call forceAppay(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {

        // Sends the app id under the key 'cgid' here, whereas other methods use 'game_id' or
        // 'gameid'.
        params.put("cgid", getInitResult().getAppId());
        params.put("online", AppInfoHelper.isOnline(appContext) ? "1" : "0");

        return gameApi.forceAppay(params, callback);
    }

    @Override
    public Call checkGooglePay(@ParamFlag Map<String, String> params, ApiCallback<CheckResult> callback) {

        params.put("game_version", gameVersion);
        // hardware_type is the device model string from Build.MODEL.
        params.put("hardware_type", Build.MODEL);

        return gameApi.checkGooglePay(params, callback);
    }

    @Override
    public Call checkOnestorePay(Map<String, String> params, ApiCallback<CheckResult> callback) {

        params.put("game_version", gameVersion);
        params.put("hardware_type", Build.MODEL);

        return gameApi.checkOnestorePay(params, callback);
    }

    @Override
    public Call reportPurchase(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return gameApi.reportPurchase(params, callback);
    }

    @Override
    public Call uploadOneStoreOrder(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return gameApi.uploadOneStoreOrder(params, callback);
    }

    @Override
    public Call oneStorePayParams(Map<String, String> params, ApiCallback<PayParamsResponse> callback) {

        params.put("game_version", gameVersion);
        params.put("hardware_type", Build.MODEL);

        return gameApi.oneStorePayParams(params, callback);
    }

    @Override
    public Call googleAssistPay(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return gameApi.googleAssistPay(params, callback);
    }

    @Override
    public Call getAdSource(@ParamFlag Map<String, String> params, ApiCallback<ChannelResult> callback) {
        // Ad source, registration, install and login calls all go through paymentApi.
        return paymentApi.getAdSource(params, callback);
    }

    @Override
    public Call register(@ParamFlag Map<String, String> params, ApiCallback<AccountRegisterResponse> callback) {
        return paymentApi.register(params, callback);
    }

    @Override
    public Call oneKeyRegister(Map<String, String> params, ApiCallback<ChannelResult> callback) {
        return paymentApi.oneKeyRegister(params, callback);
    }

    @Override
    public Call facebookInstall(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        return paymentApi.facebookInstall(params, callback);
    }

    @Override
    public Call login(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback) {

        return paymentApi.login(params, callback);
    }

    @Override
    public Call facebookLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback) {
        // Map.put overwrites, so if the caller passed gameid "abc" it is replaced by the init
        // result's app id.
        params.put("os", "android");
        params.put("gameid", getInitResult().getAppId());
        return paymentApi.facebookLogin(params, callback);
    }

    @Override
    public Call googleLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback) {
        params.put("os", "android");
        params.put("gameid", getInitResult().getAppId());
        return paymentApi.googleLogin(params, callback);
    }

    @Override
    public Call lineLogin(Map<String, String> params, ApiCallback<LoginResponse> callback) {
        params.put("os", "android");
        params.put("gameid", getInitResult().getAppId());
        return paymentApi.lineLogin(params, callback);
    }

    @Override
    public Call twitterLogin(Map<String, String> params, ApiCallback<LoginResponse> callback) {
        params.put("os", "android");
        params.put("gameid", getInitResult().getAppId());
        return paymentApi.twitterLogin(params, callback);
    }

    @Override
    public Call naverLogin(Map<String, String> params, ApiCallback<LoginResponse> callback) {
        params.put("os", "android");
        params.put("gameid", getInitResult().getAppId());
        return paymentApi.naverLogin(params, callback);
    }

    @Override
    public Call forgetPassword(Map<String, String> params, ApiCallback<ApiResult> callback) {

        return paymentApi.forgetPassword(params, callback);
    }

    @Override
    public Call checkCode(Map<String, String> params, ApiCallback<ApiResult> callback) {

        return paymentApi.checkCode(params, callback);
    }

    @Override
    public Call changePassword(Map<String, String> params, ApiCallback<ApiResult> callback) {

        return paymentApi.changePassword(params, callback);
    }

    @Override
    public Call bindAccount(@ParamFlag Map<String, String> params, ApiCallback<BindResult> callback) {
        // Needs both an init result and a login result; if either is null, this throws before any
        // request is made.
        params.put("game_id", getInitResult().getAppId());
        params.put("token", getLoginResult().getToken());
        return accountApi.bindAccount(params, callback);
    }

    @Override
    public Call loginEvent(@ParamFlag Map<String, String> params, ApiCallback<LoginEvent> callback) {
        params.put("token", getLoginResult().getToken());
        return accountApi.loginEvent(params, callback);
    }

    @Override
    public Call sdkLoginRole(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {
        params.put("token", getLoginResult().getToken());
        return accountApi.sdkLoginRole(params, callback);
    }

    @Override
    public Call getMobileCode(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback) {

        return gameApi.getMobileCode(params, callback);
    }

    @Override
    public Call giftInfo(Map<String, String> params, ApiCallback<ApiResult> callback) {
        return gameApi.giftInfo(params, callback);
    }

    @Override
    public Call uploadRole(Map<String, String> params, ApiCallback<RoleUploadResponse> callback) {
        return paymentApi.uploadRole(params, callback);
    }

    @Override
    public Call giftDetail(Map<String, String> params, ApiCallback<ApiResult> callback) {
        // Clearing first means the request holds only the nine fields set below, whatever the
        // caller supplied.
        params.clear();
        params.put("gameid", ShunbDySdk.getInstance().getInitResult().getAppId());
        params.put("token", ShunbDySdk.getInstance().getLoginResult().getToken());
        // With no role data yet, role_id and server_id are sent as empty strings instead of
        // failing.
        params.put("role_id", ShunbDySdkImpl.getInstance().getRoleData()==null?"":ShunbDySdkImpl.getInstance().getRoleData().getRoleId());
        params.put("server_id",ShunbDySdkImpl.getInstance().getRoleData()==null?"":ShunbDySdkImpl.getInstance().getRoleData().getServerId());
        params.put("os", "android");
        params.put("brand",Build.BRAND);
        params.put("deviceid",ShunbDySdkImpl.getInstance().getAndroidId());
        params.put("system_version",Build.VERSION.RELEASE);
        params.put("hardware_type",Build.MODEL);
        return gameApi.giftDetail(params, callback);
    }
}
