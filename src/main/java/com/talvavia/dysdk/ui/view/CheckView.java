/*
 * Receives a check result or a raw ApiResult; PayProcessDialog implements it and acts only on
 * onApiResult.
 */
package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.CheckResult;

/**
 * 检查结果的回调
 */
public interface CheckView extends ProgressView {

    void onCheckResult(CheckResult result);

    void onApiResult(ApiResult result);
}
