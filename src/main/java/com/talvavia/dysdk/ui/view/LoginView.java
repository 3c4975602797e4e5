/*
 * Receives the LoginResult of a login request, plus ProgressView's progress calls.
 */
package com.talvavia.dysdk.ui.view;

import com.talvavia.dysdk.entity.LoginResult;

/**
 * 处理登录请求的响应返回
 */
public interface LoginView extends ProgressView {

    void onLoginResult(LoginResult result);
}
