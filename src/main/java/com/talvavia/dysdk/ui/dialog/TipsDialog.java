/*
 * A one-button notice with a title and a body text. The setters store the text and, once the views
 * exist, also push it to them. onCreate applies the stored values, so text set before or after
 * showing ends up on screen. A null or blank title is replaced by the default tip title resource.
 * The OK button dismisses the dialog and then calls the optional listener.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;

/**
 * 提示框
 */
@LayoutInject(name = "shunbdysdk_dialog_tips")
public class TipsDialog extends DysdkBaseDialog implements View.OnClickListener {


    @ViewInject(name = "shunbdy_sdk_tips_tview_title", type = ResInjectType.VIEW)
    private TextView titleView;
    @ViewInject(name = "shunbdy_sdk_tips_tview_content", type = ResInjectType.VIEW)
    private TextView contentView;
    /**
     * Null until set, which makes the default tip title appear.
     */
    private String titleText;
    /**
     * 内容
     */
    private String contentText = "";
    /**
     * 点击确定回调
     */
    private View.OnClickListener okListener;

    public TipsDialog(Context context) {
        super(context);
    }

    /**
     * 设置确定接口回调
     *
     * @param okListener 确定
     */
    public TipsDialog setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * 设置标题，为空时显示默认标题
     *
     * @param titleText 标题内容
     */
    public TipsDialog setTitleText(String titleText) {
        this.titleText = titleText;
        // titleView stays null until onCreate injects it; before then only the field is kept, and
        // onCreate applies it.
        if (titleView != null) {
            CharSequence title = titleText;
            // Whitespace-only counts as blank, so "  " also shows the default title.
            if (titleText == null || titleText.trim().isEmpty()) {
                title = getContext().getText(getResId("shunbdy_sdk_title_tip"));
            }

            this.titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置内容
     *
     * @param contentText 内容
     */
    public TipsDialog setContentText(String contentText) {
        this.contentText = contentText;
        // Same pattern as the title: stored now, shown immediately only if the view already
        // exists.
        if (contentView != null) {
            this.contentView.setText(contentText);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResId("shunbdy_sdk_tips_btn_ok")) {
            dismiss();
            if (okListener != null)
                okListener.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only outside touches are blocked here; the back key is left unchanged.
        setCanceledOnTouchOutside(false);
        findViewByName("shunbdy_sdk_tips_btn_ok").setOnClickListener(this);

        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        // 80% of the shorter screen side, e.g. a 900x1600 display gives (int)(900 × 0.8) = 720
        // pixels.
        int screenWidth = w > h ? h : w;
        rootView.getLayoutParams().width = (int) (screenWidth * 0.8);
        rootView.requestLayout();

        CharSequence title = titleText;
        if (titleText == null || titleText.trim().isEmpty()) {
            title = getContext().getText(getResId("shunbdy_sdk_title_tip"));
        }
        titleView.setText(title);
        // A null content, possible through setContentText(null), is shown as empty text.
        contentView.setText(null == contentText ? "" : contentText);
    }


}
