/*
 * Modal progress dialog that shows a message beside an icon which spins for as long as the dialog
 * is up. Its layout and both views are filled by ViewInjector during the base onCreate. The
 * message can be set at any time, because it is kept in a field and copied into the text view once
 * that view exists.
 */
package com.talvavia.dysdk.common.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;

/**
 * 加载进度条对话框
 */
@LayoutInject(name = "shunbdysdk_dialog_pprocess")
public class LoadingDialog extends BaseDialog {

  /**
   * 提示信息视图
   */
  @ViewInject(name = "shunbdy_sdk_dialog_pprocess_tview_msg", type = ResInjectType.VIEW)
  private TextView messageView;

  /**
   * 加载中图标
   */
  @ViewInject(name = "shunbdy_sdk_dialog_pprocess_iview_loading", type = ResInjectType.VIEW)
  private ImageView spinnerView;

  /**
   * 提示信息
   */
  private String message = "";

  public LoadingDialog(Context context) {
    super(context);
  }

  public void setMessageRes(int resId) {
    setMessage(message = getString(resId));
  }

  /**
   * Before onCreate the text view is still null, so the text is only stored here and onCreate
   * applies it later.
   */
  public void setMessage(String msg) {
    message = msg;
    if (messageView != null) {
      messageView.setText(msg);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    messageView.setText(message);

    // The icon makes one full turn around its own centre every 1000 ms, at constant speed,
    // restarting without end. Any earlier animation is cleared first.
    spinnerView.clearAnimation();
    RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(1000);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    rotateAnimation.setInterpolator(linearInterpolator);
    spinnerView.setAnimation(rotateAnimation);
    spinnerView.startAnimation(rotateAnimation);
  }
}
