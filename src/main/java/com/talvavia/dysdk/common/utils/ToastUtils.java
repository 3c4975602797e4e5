package com.talvavia.dysdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtils {
  /**
   * 消息吐司
   */
  private static Toast toast = null;

  /**
   * 上次显示的内容
   */
  private static String lastMessage = "";

  /**
   * 上次显示的时间
   */
  private static long lastShowTime = 0;

  /**
   * 弹出提示信息
   *
   * @param context        上下文
   * @param msgResId 提示信息
   */
  public static void showToastRes(Context context, int msgResId) {
    if (context == null) {
      return;
    }

    Resources resources = context.getResources();
    String msg = resources.getString(msgResId);

    showToast(context, msg);
  }

  /**
   * 弹出提示信息
   *
   * @param context        上下文
   * @param msg 提示信息
   */
  public static void showToast(Context context, String msg) {
    // A null context or a null or blank message is ignored.
    if (context == null || msg == null || msg.trim().isEmpty()) {
      return;
    }

    // One shared Toast is reused, so a new message replaces the text instead of queueing. It keeps
    // the context it was first created with.
    if (toast == null) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }

    // The same text within 2000 ms of the last show is dropped. Different text always shows.
    if (lastMessage != null && lastMessage.equals(msg) && System.currentTimeMillis() - lastShowTime < 2000) {
      return;
    }

    lastMessage = msg;
    toast.setText(msg);
    toast.show();
    lastShowTime = System.currentTimeMillis();
  }
}
