/*
 * Base for the SDK's dialogs. It reads the login result held by the SDK singleton and implements
 * the progress-view contract with a single loading dialog, which is created on first use and
 * reused by every later showProgress call.
 */
package com.talvavia.dysdk.ui.dialog;

import android.content.Context;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.common.ui.dialog.BaseDialog;
import com.talvavia.dysdk.common.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.ui.view.ProgressView;

public class DysdkBaseDialog extends BaseDialog implements ProgressView {
    public DysdkBaseDialog(Context context) {
        super(context);
    }

    public DysdkBaseDialog(Context context, String theme) {
        super(context, theme);
    }

    public LoginResult getLoginResult() {
        return ShunbDySdkImpl.getInstance().getLoginResult();
    }

    private LoadingDialog progressDialog;

    @Override
    public void showProgress(String msg) {
        progressDialog = getProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public LoadingDialog getProgressDialog() {
        // Created once per dialog and cancelable by neither back press nor outside touch, so only
        // dismissProgress closes it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    public void dismissProgress() {
        // Does nothing if progress was never shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
