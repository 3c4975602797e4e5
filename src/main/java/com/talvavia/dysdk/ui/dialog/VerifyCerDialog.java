/*
 * A confirm dialog with continue and cancel buttons. Each button dismisses the dialog and then
 * calls its optional listener with the clicked view. onCreate wires both buttons and sets the root
 * width to 80% of the screen's shorter side. It also installs a key listener so the back key acts
 * like cancel, except that the cancel listener then receives a null view.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talvavia.dysdk.common.annotation.LayoutInject;

/**
 * 认证提示对话框
 */
@LayoutInject(name = "shunbdysdk_dialog_verifycer")
public class VerifyCerDialog extends DysdkBaseDialog implements View.OnClickListener {

    public VerifyCerDialog(Context context) {
        super(context);
    }

    private View.OnClickListener continueListener, cancelListener;

    public VerifyCerDialog setContinueListener(View.OnClickListener listener) {
        continueListener = listener;
        return this;
    }

    public VerifyCerDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on each click; clicks from any other view do nothing.
        if (id == getResId("shunbdy_sdk_dialog_verfify_cer_btn_continue")) {
            dismiss();
            if (null != continueListener) {
                continueListener.onClick(v);
            }
        } else if (id == getResId("shunbdy_sdk_dialog_verfify_cer_btn_cancel")) {
            dismiss();
            if (null != cancelListener) {
                cancelListener.onClick(v);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewByName("shunbdy_sdk_dialog_verfify_cer_btn_continue").setOnClickListener(this);
        findViewByName("shunbdy_sdk_dialog_verfify_cer_btn_cancel").setOnClickListener(this);

        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        // The shorter side keeps the result independent of rotation: 1440x2560 gives (int)(1440 ×
        // 0.8) = 1152 pixels.
        int screenWidth = w > h ? h : w;
        rootView.getLayoutParams().width = (int) (screenWidth * 0.8);
        rootView.requestLayout();
        // 返回键按同取消处理
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-up acts, so one back press calls the cancel listener once. Back is
                // consumed even without a listener, and dismisses like the cancel button.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Any other key, and any key-down event, returns false and keeps its default
                    // handling.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            if (cancelListener != null) {
                                // Cancel listeners must accept a null view, because no button was
                                // clicked here.
                                cancelListener.onClick(null);
                            }
                            return true;
                    }
                }
                return false;
            }
        });
    }
}
