/*
 * Presenter for OrderView that queries one order and hands the OrderResponse back to the view.
 */
package com.talvavia.dysdk.gift;

import android.content.Context;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.OrderResponse;
import com.talvavia.dysdk.ui.view.OrderView;

public class ItemPresenter extends BasePresenter implements ItemCallback {

    private OrderView view;

    public ItemPresenter(Context context, OrderView view) {
        super(context);
        this.view = view;
    }

    @Override
    public void queryOrder(String outTradeNo) {
        // showProgress 后调用一次API接口，结束后 dismissProgress
        view.showProgress(getString("shunbdy_sdk_msg_loading"));
        // The trade number goes to queryOrder as a plain argument rather than inside a parameter
        // map, unlike the other presenters.
        businessApi.queryOrder(outTradeNo, new ApiCallback<OrderResponse>() {
            @Override
            public void onResult(OrderResponse result) {
                view.dismissProgress();
                view.onOrderResponse(result);
            }
        });
    }
}
