/*
 * Receives an API call's outcome through separate success, failure and retry callbacks, plus
 * ProgressView's progress calls.
 */
package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.business.model.response.ApiResult;

/**
 * 处理请求api响应的回调
 */
public interface ApiView extends ProgressView {

    void onApiSuccess(ApiResult result);

    void onApiFailure(ApiResult result);

    void onApiRetry(ApiResult result);
}
