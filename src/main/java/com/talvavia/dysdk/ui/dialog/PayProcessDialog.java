/*
 * A non-cancelable dialog that routes a payment once the server says which pay screen to use.
 * Showing it asks the presenter to check the pay mode for the logged-in uid. The presenter answers
 * through onApiResult, which dismisses the dialog. On failure it reports a failed PayResult to the
 * SDK singleton. On success it reads the response JSON and starts one of two pay activities,
 * passing payParams as an extra.
 */
package com.talvavia.dysdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.business.model.response.CheckResult;
import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.gift.UserActions;
import com.talvavia.dysdk.gift.UserPresenter;
import com.talvavia.dysdk.ui.activity.Pay3Activity;
import com.talvavia.dysdk.ui.activity.PayActivity;
import com.talvavia.dysdk.ui.view.CheckView;

import org.json.JSONObject;

/**
 * 支付前加载用户信息，然后打开支付页面
 */
@LayoutInject(name = "shunbdysdk_dialog_pprocess")
public class PayProcessDialog extends DysdkBaseDialog implements CheckView {

    /**
     * Kept so the pay activities are started from the host activity rather than from the dialog's
     * context.
     */
    private Activity activity;
    @ViewInject(name = "shunbdy_sdk_dialog_pprocess_tview_msg", type = ResInjectType.VIEW)
    private TextView messageView;
    private String message = "";

    private PayParams payParams;
    private UserActions presenter;

    private PayProcessDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The presenter reports back to this dialog through the CheckView callbacks, mainly
        // onApiResult.
        presenter = new UserPresenter(activity, this);
    }

    public PayProcessDialog(Activity activity, PayParams payParams) {
        this(activity);
        this.payParams = payParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView.setText(message);
        messageView.setVisibility(View.GONE);
        // With no payment parameters there is nothing to route, so the dialog closes as soon as it
        // is created.
        if (payParams == null) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show() creates the dialog on first display, so the views are set up before the
        // check request goes out; the reply arrives in onApiResult.
        presenter.checkPayMode(getLoginResult().getUid());
    }

    /**
     * Left empty: this dialog acts only on the ApiResult callback.
     */
    @Override
    public void onCheckResult(CheckResult result) {

    }

    @Override
    public void onApiResult(ApiResult result) {
        // Dismissed first on every outcome, so the dialog does not stay up behind a launched pay
        // activity or after a failure is reported.
        dismiss();
        // A failed call ends the flow: the server message and the caller's ext value go back to
        // the SDK as a failed PayResult, and no activity starts.
        if (!result.isSuccess()) { // 失败
            PayResult payResult = new PayResult();
            payResult.setFail().setErrorMsg(result.getMessage()).setExtra(payParams.getExt());
            ShunbDySdkImpl.getInstance().notifyPayResult(payResult);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            String forceapppay = jsonObject.optString("forceapppay");
            String payapk = jsonObject.optString("payapk");
            if (null != payapk) {
                payapk = payapk.trim();
            }
            // Only the exact string "1" selects Pay3Activity; a missing key (optString returns "")
            // or any other value falls through to PayActivity. Both get payParams under the
            // "payParams" key.
            if ("1".equals(forceapppay)) {
                Intent intent = new Intent(getContext(), Pay3Activity.class);
                intent.putExtra("payParams", payParams);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), PayActivity.class);
                intent.putExtra("payParams", payParams);
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            // A malformed data string or any other exception here is reported as a failed payment
            // carrying the localized JSON-error message.
            e.printStackTrace();
            PayResult payResult = new PayResult();
            payResult.setFail().setErrorMsg(getStringByName("shunbdy_sdk_msg_json_exception")).setExtra(payParams.getExt());
            ShunbDySdkImpl.getInstance().notifyPayResult(payResult);
        }
    }

    /**
     * Left empty, so progress requests from the presenter display nothing.
     */
    @Override
    public void showProgress(String message) {

    }

    /**
     * The text is stored as well as applied, so text set before onCreate (while messageView is
     * still null) is applied in onCreate; returns this for chaining.
     */
    public PayProcessDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            this.messageView.setText(message);
        }
        return this;
    }

    public PayProcessDialog setMessageRes(int resId) {
        // Resolves the resource id to its string and routes it through setMessage.
        return setMessage(message = getString(resId));
    }
}
