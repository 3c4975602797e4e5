/*
 * A two-button prompt whose enter and register buttons each dismiss the dialog and then call the
 * matching optional listener with the clicked view. The chained setters only store listeners, so
 * they can be set before or after showing. onCreate wires both buttons to this dialog's onClick
 * and sizes the root view to 80% of the screen's shorter side.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talvavia.dysdk.common.annotation.LayoutInject;

/**
 * 注册邮箱账号提示框
 */
@LayoutInject(name = "shunbdysdk_dialog_reg_email")
public class RegEmailDialog extends DysdkBaseDialog implements View.OnClickListener {

    public RegEmailDialog(Context context) {
        super(context);
    }

    private View.OnClickListener enterListener, regListener;

    public RegEmailDialog setEnterListener(View.OnClickListener listener) {
        enterListener = listener;
        return this;
    }

    public RegEmailDialog setRegListener(View.OnClickListener listener) {
        regListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click; a view matching neither id is ignored.
        if (id == getResId("shunbdy_sdk_reg_email_btn_enter")) {
            dismiss();
            if (null != enterListener) {
                enterListener.onClick(v);
            }
        } else if (id == getResId("shunbdy_sdk_reg_email_btn_reg")) {
            dismiss();
            if (null != regListener) {
                regListener.onClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewByName("shunbdy_sdk_reg_email_btn_enter").setOnClickListener(this);
        findViewByName("shunbdy_sdk_reg_email_btn_reg").setOnClickListener(this);

        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        // Using the shorter side gives the same width in either orientation: a 1080x1920 screen
        // gives a root width of (int)(1080 × 0.8) = 864 pixels.
        int screenWidth = w > h ? h : w;
        rootView.getLayoutParams().width = (int) (screenWidth * 0.8);
        rootView.requestLayout();
    }
}
