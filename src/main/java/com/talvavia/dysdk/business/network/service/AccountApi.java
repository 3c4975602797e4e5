/*
 * Declares account calls for ApiFactory's proxy. Each takes one map of form fields and a typed
 * callback. It returns the queued OkHttp Call, which can be cancelled, or null when the request
 * could not be built. All three answer with types that add no fields, so callers get only code,
 * msg and the data text.
 */
package com.talvavia.dysdk.business.network.service;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.ApiPaths;
import com.talvavia.dysdk.business.annotations.MethodLabel;
import com.talvavia.dysdk.business.annotations.ParamFlag;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.BindResult;
import com.talvavia.dysdk.business.model.response.LoginEvent;

import java.util.Map;

import okhttp3.Call;

/**
 * Account calls to the SDK's server. ApiFactory posts the map as a form to the @MethodLabel path.
 */
public interface AccountApi {
    @MethodLabel(label = ApiPaths.getByOauthToken)
    Call bindAccount(@ParamFlag Map<String, String> params, ApiCallback<BindResult> callback);

    /**
     * The login-time ad trace report (game id, token, deep link, device id).
     */
    @MethodLabel(label = ApiPaths.facebookAdtrace)
    Call loginEvent(@ParamFlag Map<String, String> params, ApiCallback<LoginEvent> callback);

    /**
     * The role heartbeat: only the token, no role_id.
     */
    @MethodLabel(label = ApiPaths.sdkLoginRole)
    Call sdkLoginRole(@ParamFlag Map<String, String> params, ApiCallback<ApiResult> callback);
}
