/*
 * Receives payment broadcasts, turns the integer code extra into a PayResult carrying the msg and
 * ext extras, and passes it to the ShunbDySdkImpl singleton through notifyPayResult; a null intent
 * or action is ignored, and any other action is only logged.
 */
package com.talvavia.dysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.entity.PayResult;

public class GooglePayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            LogHelper.e("onReceive", "google_pay " + intent.getAction());
            if ("com.qqy.pay_action_google_pay_result".equals(intent.getAction())) {
                // A missing code extra defaults to -1 and is therefore reported as a failure.
                int code = intent.getIntExtra("code", -1);
                String msg = intent.getStringExtra("msg");
                String ext = intent.getStringExtra("ext");
                LogHelper.e("app", code + " " + msg + " " + ext);
                // Code 1 produces no result; 0 becomes success, -1 failure, -2 cancel, and any
                // other code returns without notifying anyone.
                if (code == 1) {
                    //开始支付
                    LogHelper.e("app", "开始支付啦====>>");
                } else {
                    PayResult result;
                    if (code == -1) {
                        result = new PayResult().setFail();
                    } else if (code == 0) {
                        result = new PayResult().setSeccuss();
                    } else if (code == -2) {
                        result = new PayResult().setCancel();
                    } else {
                        return;
                    }
                    // Message and extra are attached whatever the outcome, so code -2 with msg "x"
                    // yields a cancelled result whose error message is "x".
                    PayResult payResult = result.setErrorMsg(msg).setExtra(ext);
                    ShunbDySdkImpl.getInstance().notifyPayResult(payResult);
                }
            }
        }
    }
}
