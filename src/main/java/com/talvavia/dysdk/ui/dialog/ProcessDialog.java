/*
 * A blocking dialog that starts restoring past purchases as soon as it is created and stays open
 * until the restore reports completion. It then dismisses itself and notifies the optional
 * callback. The message view is hidden, so only the layout's other content shows.
 */
package com.talvavia.dysdk.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.plugins.google.GooglePurchaser;

@LayoutInject("shunbdysdk_dialog_pprocess")
public class ProcessDialog extends DysdkBaseDialog {
    private String message = "";
    private Activity activity;
    private GooglePurchaser.PurchaseCallback callback;

    @ViewInject(value = "shunbdy_sdk_dialog_pprocess_tview_msg", type = ResInjectType.VIEW)
    private TextView messageText;

    public ProcessDialog(Activity activity) {
        super(activity);
        // The activity itself is kept because the restore call takes an Activity, not just a
        // context.
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ProcessDialog setCallback(GooglePurchaser.PurchaseCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageText.setText(message);
        messageText.setVisibility(View.GONE);
        GooglePurchaser googlePurchaser = new GooglePurchaser();
        // A new purchaser is made each time the dialog is created. Its onFinished is the only path
        // that closes this non-cancelable dialog.
        googlePurchaser.restorePurchases(activity, new GooglePurchaser.PurchaseCallback() {

            @Override
            public void onFinished() {
                // Dismisses before calling the caller's callback, so the caller sees the dialog
                // already closed.
                dismiss();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}
