package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;

/**
 * 有进度条提示的view
 */
public interface ProgressView {

    /**
     * 使用进度条dialog显示消息
     *
     * @param message 消息
     */
    void showProgress(String message);

    /**
     * 获取进度dialog对象
     *
     * @return 进度dialog对象
     */
    LoadingDialog getProgressDialog();

    /**
     * 关闭进度dialog显示
     */
    void dismissProgress();
}
