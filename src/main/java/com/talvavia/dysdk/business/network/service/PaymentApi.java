/*
 * Declares the SDK server's account and gift requests as methods. Every method has the same shape:
 * a MethodLabel naming its ApiPaths entry, a map of request parameters marked ParamFlag, and an
 * ApiCallback typed with the model the answer is parsed into. Each returns the okhttp3 Call of its
 * request, which the caller can keep in order to cancel it. The interface holds no state, so the
 * calls can be made in any order.
 */
package com.talvavia.dysdk.business.network.service;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.ApiPaths;
import com.talvavia.dysdk.business.annotations.MethodLabel;
import com.talvavia.dysdk.business.annotations.ParamFlag;
import com.talvavia.dysdk.business.model.response.AccountRegisterResponse;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.ChannelResult;
import com.talvavia.dysdk.business.model.response.GiftResponse;
import com.talvavia.dysdk.business.model.response.LoginResponse;
import com.talvavia.dysdk.business.model.response.RoleUploadResponse;

import java.util.Map;

import okhttp3.Call;

/**
 * User calls to the SDK's server: register, the logins, password reset, role upload, gifts.
 */
public interface PaymentApi {
    @MethodLabel(label = ApiPaths.gift)
    Call gift(@ParamFlag Map<String, String> params, ApiCallback<GiftResponse> callback);

    /**
     * Uploads the Play install referrer (the ad source).
     */
    @MethodLabel(label = ApiPaths.adSource)
    Call getAdSource(@ParamFlag Map<String, String> params, ApiCallback<ChannelResult> callback);

    /**
     * register and oneKeyRegister share the ApiPaths.register label, so only their parameters tell
     * the two requests apart, and their answers are parsed into different models.
     */
    @MethodLabel(label = ApiPaths.register)
    Call register(@ParamFlag Map<String, String> params, ApiCallback<AccountRegisterResponse> callback);

    /**
     * Guest register (reg_type 3): the server makes the account and answers its name and password.
     */
    @MethodLabel(label = ApiPaths.register)
    Call oneKeyRegister(@ParamFlag Map<String, String> params, ApiCallback<ChannelResult> callback);

    /**
     * Answers with the bare ApiResult, so no payload model is parsed for this request.
     */
    @MethodLabel(label = ApiPaths.facebookInstall)
    Call facebookInstall(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * The account login and the five platform logins below all answer with LoginResponse, so one
     * handler can take the result of any of them; only the label and the parameters differ.
     */
    @MethodLabel(label = ApiPaths.login)
    Call login(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback);

    @MethodLabel(label = ApiPaths.facebookLogin)
    Call facebookLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback);

    @MethodLabel(label = ApiPaths.googleLogin)
    Call googleLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback);

    @MethodLabel(label = ApiPaths.lineLogin)
    Call lineLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback);

    @MethodLabel(label = ApiPaths.twitterLogin)
    Call twitterLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback);

    @MethodLabel(label = ApiPaths.naverLogin)
    Call naverLogin(@ParamFlag Map<String, String> params, ApiCallback<LoginResponse> callback);

    /**
     * Sends a reset code to the account's email.
     */
    @MethodLabel(label = ApiPaths.forgetPassword)
    Call forgetPassword(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * checkCode and changePassword, like forgetPassword, answer with the bare ApiResult, so
     * success or failure is all they report.
     */
    @MethodLabel(label = ApiPaths.checkCode)
    Call checkCode(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    @MethodLabel(label = ApiPaths.changePassword)
    Call changePassword(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);

    /**
     * The role upload; the answer carries the role's server level.
     */
    @MethodLabel(label = ApiPaths.sdkLoginRole)
    Call uploadRole(@ParamFlag Map<String, String> params, ApiCallback<RoleUploadResponse> callback);
}
