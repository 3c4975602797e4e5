/*
 * A blocking update notice that back press and outside touches cannot cancel. Its only exit is the
 * OK button, which dismisses the dialog and then forwards the click to the caller's listener. The
 * content text may be set before or after creation. It is stored and applied once the text view
 * exists, trimmed, with null shown as empty.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;

@LayoutInject("shunbdysdk_dialog_force_update")
public class ForceUpdateDialog extends DysdkBaseDialog implements View.OnClickListener {
    @ViewInject(value = "shunbdy_sdk_dialog_force_update_tview_content", type = ResInjectType.VIEW)
    private TextView contentView;

    private String content = "";
    private View.OnClickListener okListener;

    public ForceUpdateDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ForceUpdateDialog setOnOkClickListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * Before onCreate the text view has not been injected, so only the field is stored here;
     * onCreate applies it later.
     */
    public ForceUpdateDialog setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText((content == null ? "" : content.trim()));
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched against the id resolved from the button's resource name, and other
        // views are ignored.
        if (v.getId() == getResId("shunbdysdk_dialog_force_update_btn_ok")) {
            dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        // The side padding is in raw pixels, not scaled by density.
        win.getDecorView().setPadding(40, 0, 40, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        findViewByName("shunbdysdk_dialog_force_update_btn_ok").setOnClickListener(this);

        // The root takes the shorter display side as its width and 0.83 of that as its height. A
        // 1080 by 2340 screen gives 1080 by 896, since the float product 896.4 is truncated.
        int width = Math.min(getContext()
                .getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        rootView.getLayoutParams().width = width * 1;
        rootView.getLayoutParams().height = (int) (rootView.getLayoutParams().width * 0.83f);
        rootView.requestLayout();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            sb.append("text text text text text " + i + "\n");
        }
        contentView.setText((content == null ? "" : content.trim()));
    }
}
