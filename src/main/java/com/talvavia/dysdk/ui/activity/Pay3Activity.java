/*
 * Hosts a store-specific pay model chosen at creation and forwards lifecycle calls, the back key
 * and activity results to it. The model is picked from the pay plugin classes present, and the
 * intent's "payModel" extra can force ONESTORE. If no model is available, a cancelled result goes
 * straight to the SDK.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.model.BasePayModel;
import com.talvavia.dysdk.model.PayModelEnum;
import com.talvavia.dysdk.model.PayModelFactory;

public class Pay3Activity extends BaseActivity {
    
    private PayParams payParams;
    
    private BasePayModel payModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // payModel stays null when no plugin was found, so forwarded calls are skipped.
        // super.onActivityResult is not called here.
        if (payModel!=null) {
            payModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is left entirely to the model. With no model it does nothing, and the activity does
        // not finish here.
        if (payModel!=null) {
            payModel.onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        payParams = getIntent().getParcelableExtra("payParams");
        PayModelFactory factory = new PayModelFactory();
        //判断设备中hashClass 哪个支付是在有优先使用谷歌
        if (PayModelEnum.GOOGLE.isHasClass() && !PayModelEnum.ONESTORE.name().equals(getIntent().getStringExtra("payModel"))) {
            payModel = factory.createPayModel(PayModelEnum.GOOGLE, this, payParams);
        } else if (PayModelEnum.ONESTORE.isHasClass()) {
            payModel = factory.createPayModel(PayModelEnum.ONESTORE, this, payParams);
        }
        if (payModel!=null) {
            payModel.onCreate(savedInstanceState);
        } else {
            // Missing plugins are reported with cancel status rather than fail, with a message
            // naming the cause.
            PayResult result = new PayResult().setCancel().setErrorMsg("not found pay plugin");
            ShunbDySdkImpl.getInstance().handlePayResult(this, result, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payModel!=null) {
            // The model is torn down after the activity's own onDestroy.
            payModel.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (payModel!=null) {
            payModel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payModel!=null) {
            payModel.onResume();
        }
    }
}
