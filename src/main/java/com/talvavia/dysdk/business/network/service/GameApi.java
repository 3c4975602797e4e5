/*
 * Declares the game-side calls for ApiFactory's proxy. Every method except queryOrder passes one
 * map of form fields; queryOrder alone sends a single out_trade_no field from a String argument.
 * The callback's type argument decides which fields of the answer's data are read, and calls typed
 * ApiResult leave data as JSON text for the caller to parse. Each method returns the queued OkHttp
 * Call, or null when the request could not be built.
 */
package com.talvavia.dysdk.business.network.service;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.ApiPaths;
import com.talvavia.dysdk.business.annotations.MethodLabel;
import com.talvavia.dysdk.business.annotations.ParamFlag;
import com.talvavia.dysdk.business.annotations.ParamName;
import com.talvavia.dysdk.business.model.response.AccountEvent;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.CheckResult;
import com.talvavia.dysdk.business.model.response.InitResponse;
import com.talvavia.dysdk.business.model.response.OrderResponse;
import com.talvavia.dysdk.business.model.response.PayParamsResponse;

import java.util.Map;

import okhttp3.Call;

/**
 * Game calls to the SDK's server: init, pay mode, store orders, purchase reports, gifts.
 */
public interface GameApi {
    /**
     * The share screen's configuration.
     */
    @MethodLabel(label = ApiPaths.reportUserActive)
    Call reportUserActive(@ParamFlag Map<String, String> params, ApiCallback<AccountEvent> callback);

    @MethodLabel(label = ApiPaths.giftList)
    Call giftList(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * ApiPaths names no order path, so this posts to the base URL itself.
     */
    @MethodLabel
    Call queryOrder(@ParamName(name = "out_trade_no") String outTradeNo, ApiCallback<OrderResponse> callback);

    /**
     * InitResponse's initial values, such as pass_num 3, apply to any key this call's data lacks.
     */
    @MethodLabel(label = ApiPaths.sdkInit)
    Call sdkInit(@ParamFlag Map<String, String> params, ApiCallback<InitResponse> callback);

    @MethodLabel(label = ApiPaths.forceAppay)
    Call forceAppay(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * Makes a Google Play order for the signed pay params.
     */
    @MethodLabel(label = ApiPaths.googlePayParams)
    Call checkGooglePay(@ParamFlag Map<String, String> params, ApiCallback<CheckResult> callback);

    /**
     * Posts to the same path as oneStorePayParams but parses the answer as a CheckResult. Only
     * product_id, item_type and payload are read here, not the pay-app fields.
     */
    @MethodLabel(label = ApiPaths.onestorePayParams)
    Call checkOnestorePay(@ParamFlag Map<String, String> params, ApiCallback<CheckResult> callback);

    /**
     * Uploads a Google Play purchase.
     */
    @MethodLabel(label = ApiPaths.googleSuccessPay)
    Call reportPurchase(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * Makes a ONE Store order for the signed pay params.
     */
    @MethodLabel(label = ApiPaths.onestorePayParams)
    Call oneStorePayParams(@ParamFlag Map<String, String> params, ApiCallback<PayParamsResponse> callback);

    /**
     * Uploads a ONE Store purchase.
     */
    @MethodLabel(label = ApiPaths.onestoreSuccessPay)
    Call uploadOneStoreOrder(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    @MethodLabel(label = ApiPaths.googleAssistPayParams)
    Call googleAssistPay(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * Typed ApiResult, so any values the answer carries reach the caller only inside the data
     * text.
     */
    @MethodLabel(label = ApiPaths.getMobileCode)
    Call getMobileCode(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    @MethodLabel(label = ApiPaths.giftInfo)
    Call giftInfo(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    @MethodLabel(label = ApiPaths.giftDetail)
    Call giftDetail(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);
}
