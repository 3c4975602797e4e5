/*
 * Presenter for CheckView that runs the pay-mode check and the Google payment check, forwarding
 * each response to its own view callback.
 */
package com.talvavia.dysdk.gift;

import android.content.Context;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.CheckResult;
import com.talvavia.dysdk.ui.view.CheckView;

import java.util.HashMap;
import java.util.Map;

public class UserPresenter extends BasePresenter implements UserActions {

    private CheckView view;

    public UserPresenter(Context context, CheckView view) {
        super(context);
        this.view = view;
    }

    @Override
    public void checkPayMode(String uid) {

        // Progress is shown only for the pay-mode check and is dismissed in its callback before
        // the result is handed on.
        view.showProgress(getString("shunbdy_sdk_msg_loading"));
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        businessApi.forceAppay(map, new ApiCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                view.dismissProgress();
                view.onApiResult(result);
            }
        });
    }

    @Override
    public void requestGoogleOrder(Map<String, String> map) {

        // The caller's map is passed on as given, with no progress shown, so the view hears back
        // only through onCheckResult.
        businessApi.checkGooglePay(map, new ApiCallback<CheckResult>() {
            @Override
            public void onResult(CheckResult result) {
                view.onCheckResult(result);
            }
        });
    }
}
