/*
 * Base for the SDK's dialogs that resolves the theme, layout, views and strings by resource name
 * instead of by generated id, through a ResourceHelper built from the dialog's context. The theme
 * is looked up once in the constructor. In onCreate, ViewInjector reads the subclass's layout
 * annotation, sets the content view and fills the annotated fields, and only then is the root view
 * looked up. Subclasses must call super.onCreate before touching injected fields, since those
 * fields stay unset until then.
 */
package com.talvavia.dysdk.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.common.utils.ViewInjector;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

  /**
   * 跟布局对象
   */
  protected View rootView;

  /**
   * 资源查找对象
   */
  protected ResourceHelper resourceLookup;

  /**
   * 构造函数 - 只有context 参数
   *
   * @param context UI环境
   */
  public BaseDialog(Context context) {
    // Without a theme name the shared default dialog theme is used, resolved by name like every
    // other resource here.
    this(context, "shunbdy_sdk_dialog_common");
  }

  /**
   * 构造函数
   *
   * @param context   UI环境
   * @param themeName 样式名
   */
  public BaseDialog(Context context, String themeName) {
    super(context, (new ResourceHelper(context)).getResourceId(themeName));
    initResourceLookup(context);
  }

  private void initResourceLookup(Context context) {
    resourceLookup = new ResourceHelper(context);
  }

  protected View findViewByName(String idName) {
    return super.findViewById(getResId(idName));
  }

  protected void showToastRes(int msgResId) {
    showToast(getContext().getString(msgResId));
  }

  protected int getResId(String idName) {
    return resourceLookup.getResourceId(idName);
  }

  protected String getString(int resId) {
    return getContext().getString(resId);
  }

  protected void showToast(String msg) {
    ToastUtils.showToast(getContext(), msg);
  }

  protected void showToastByName(String idName) {
    showToastRes(getResId(idName));
  }

  protected void logError(String msg) {
    LogHelper.e(this.getClass().getSimpleName(), msg);
  }

  protected String getStringByName(String idName) {
    return getContext().getString(getResId(idName));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewInjector.injectDialog(this);
    // This is null when the injected layout has no view with this name, or when no layout was set.
    rootView = findViewByName("shunbdy_sdk_root_layout");
  }
}
