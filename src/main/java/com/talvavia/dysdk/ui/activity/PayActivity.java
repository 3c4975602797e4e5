/*
 * Same hosting as Pay3Activity without a choice of store. It always asks PayModelFactory for its
 * default model, passing this activity and the intent's payParams. It then forwards lifecycle
 * calls, the back key and activity results to that model.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.model.BasePayModel;
import com.talvavia.dysdk.model.PayModelFactory;

public class PayActivity extends BaseActivity {

    private PayParams payParams;

    private BasePayModel payModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the model; super.onActivityResult is not called.
        if (payModel!=null) {
            payModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled wholly by the model, so the activity never finishes itself here.
        if (payModel!=null) {
            payModel.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // payParams is read as a Parcelable under "payParams". If the extra is absent, null is
        // passed to the factory.
        payParams = getIntent().getParcelableExtra("payParams");
        // Always uses the default model, and onCreate is forwarded without a null check, so
        // createPayModel must not return null.
        payModel = new PayModelFactory().createPayModel(this, payParams);
        payModel.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payModel!=null) {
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
