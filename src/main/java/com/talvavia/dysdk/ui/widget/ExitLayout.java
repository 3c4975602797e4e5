/*
 * Binds the exit panel's two buttons to itself and routes each click to the ExitCallback set by
 * the host.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.dysdk.common.annotation.LayoutInject;

/**
 * Exit panel of the login screen: "quit" confirms the exit, "continue game" cancels it.
 */
@LayoutInject(value = "shunbdysdk_layout_exit")
public class ExitLayout extends BaseRelativeLayout implements View.OnClickListener {

    private ExitCallback callBack;

    public ExitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit(Context context) {
        findViewByName("shunbdy_sdk_user_exit_btn_quit").setOnClickListener(this);
        findViewByName("shunbdy_sdk_user_exit_btn_continue_game").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setCallBack, or after it is set to null, are ignored.
        if (callBack == null) {
            return;
        }
        int vId = v.getId();
        // Button ids are resolved by name through getResId at click time, using the same names as
        // onInit; a click from any other view does nothing.
        if (vId == getResId("shunbdy_sdk_user_exit_btn_quit")) {
            callBack.onOkClick(v);
        } else if (vId == getResId("shunbdy_sdk_user_exit_btn_continue_game")) {
            callBack.onCancelClick(v);
        }
    }

    public void setCallBack(ExitCallback callBack) {
        this.callBack = callBack;
    }

    public interface ExitCallback {
        void onOkClick(View view);

        void onCancelClick(View view);
    }
}
