/*
 * Presenter behind PayView for gift and account calls: each method builds a string map, hands it
 * to one SdkApi call and, in the callback, dismisses any progress it showed before passing the
 * response to a matching PayView method. Progress is shown with a resource string before the
 * request, so showProgress and dismissProgress come in pairs everywhere except claimGift, which
 * shows none.
 */
package com.talvavia.dysdk.gift;

import android.content.Context;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.GiftResponse;
import com.talvavia.dysdk.business.model.response.AccountEvent;
import com.talvavia.dysdk.business.model.response.BindResult;
import com.talvavia.dysdk.business.model.response.LoginEvent;
import com.talvavia.dysdk.ui.view.PayView;

import java.util.HashMap;
import java.util.Map;

public class GiftPresenter extends BasePresenter implements GiftActions {

    private PayView view;

    public GiftPresenter(Context context, PayView view) {
        super(context);
        this.view = view;
    }

    @Override
    public void bindAccount() {
        //查询网络业务层
        view.showProgress(getString("shunbdy_sdk_msg_loading"));
        // The map stays empty, so bindAccount sends no parameters of its own.
        HashMap<String, String> map = new HashMap<>();
        businessApi.bindAccount(map,new ApiCallback<BindResult>() {
            @Override
            public void onResult(BindResult result) {
                view.dismissProgress();
                view.onBindResult(result);
            }
        });
    }

    @Override
    public void sendGift(String giftId, String extend) {
        view.showProgress(getString("shunbdy_sdk_msg_processing"));
        Map<String, String> map = new HashMap<>();
        map.put("gift_id", giftId);
        map.put("extend", extend);
        /* 没有角色信息时传空串，避免空指针异常 */
        map.put("role_id", ShunbDySdkImpl.getInstance().getRoleData() == null ? "" : ShunbDySdkImpl.getInstance().getRoleData().getRoleId());
        
        // sendGift and claimGift call the same gift endpoint; sendGift adds the extend field and
        // shows progress, claimGift does neither.
        businessApi.gift(map, new ApiCallback<GiftResponse>() {
            @Override
            public void onResult(GiftResponse result) {
                view.dismissProgress();
                view.onApiResult(result);
            }
        });
    }

    @Override
    public void loadShareConfig() {
        view.showProgress(getString("shunbdy_sdk_msg_loading"));
        HashMap<String, String> map = new HashMap<>();
        // Calls reportUserActive with an empty map; the AccountEvent it returns is delivered to
        // onExtraResult.
        businessApi.reportUserActive(map, new ApiCallback<AccountEvent>() {
            @Override
            public void onResult(AccountEvent result) {
                view.dismissProgress();
                view.onExtraResult(result);
            }
        });
    }

    @Override
    public void claimGift(String giftId) {
        // 调用net接口
        Map<String, String> map = new HashMap<>();
        map.put("gift_id", giftId);
        /* 没有角色信息时传空串，避免空指针异常 */
        map.put("role_id", ShunbDySdkImpl.getInstance().getRoleData() == null ? "" : ShunbDySdkImpl.getInstance().getRoleData().getRoleId());
        
        // No progress was shown here, so the callback only forwards the response to onApiResult,
        // the same view method sendGift uses.
        businessApi.gift(map, new ApiCallback<GiftResponse>() {
            @Override
            public void onResult(GiftResponse result) {
                view.onApiResult(result);
            }
        });
    }

    @Override
    public void reportLoginEvent(String giftId) {
        view.showProgress(getString("shunbdy_sdk_msg_loading"));
        Map<String, String> map = new HashMap<>();
        map.put("gift_id", giftId);
        // Sends only gift_id and routes the LoginEvent response to onPayStatus after dismissing
        // progress.
        businessApi.loginEvent(map, new ApiCallback<LoginEvent>() {
            @Override
            public void onResult(LoginEvent result) {
                view.dismissProgress();
                view.onPayStatus(result);
            }
        });
    }
}
