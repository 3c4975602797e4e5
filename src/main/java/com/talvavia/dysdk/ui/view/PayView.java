/*
 * Callbacks for the pay flow. A status event, a raw ApiResult, an extra account event and a bind
 * result each arrive through their own method, alongside ProgressView's progress calls.
 */
package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.AccountEvent;
import com.talvavia.dysdk.business.model.response.BindResult;
import com.talvavia.dysdk.business.model.response.LoginEvent;

/**
 * 处理用户支付
 */
public interface PayView extends ProgressView {

    void onPayStatus(LoginEvent status);

    void onApiResult(ApiResult result);

    void onExtraResult(AccountEvent result);

    void onBindResult(BindResult bindResult);
}
