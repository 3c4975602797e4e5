/*
 * Receives the OrderResponse of an order request, plus ProgressView's progress calls.
 */
package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.business.model.response.OrderResponse;

/**
 * 处理订单响应的回调
 */
public interface OrderView extends ProgressView {

    void onOrderResponse(OrderResponse orderResponse);
}
