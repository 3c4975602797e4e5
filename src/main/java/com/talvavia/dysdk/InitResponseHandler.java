package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.InitResponse;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.ui.dialog.ForceUpdateDialog;
import com.talvavia.dysdk.ui.dialog.ProcessDialog;

/**
 * Handles the init response. Every path ends in notifyInitListener except a force update with a
 * non-blank URL, where the listener is not called.
 */
class InitResponseHandler implements ApiCallback<InitResponse> {

    final Activity activity;
    final ShunbDySdkListener.InitListener listener;
    final ShunbDySdkImpl outer;

    InitResponseHandler(ShunbDySdkImpl outer, Activity activity, ShunbDySdkListener.InitListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResult(InitResponse result) {

        if (outer.loadingDialog != null) {
            outer.loadingDialog.dismiss();
        }

        outer.logDebug(result.toString());
        outer.logDebug(result.getData().toString());
        // The server message becomes the error message even on success.
        outer.initResult.setErrorMsg(result.getMessage());

        if (result.isSuccess()) {
            outer.facebookPlugin.initSuccess();
            outer.googlePlugin.notifyInitSuccess();
            // The status turns SECCUSS before the plugins below are configured from server values.
            outer.initResult.setStatus(InitResult.Status.SECCUSS);
            outer.passNum = result.getPassNum();
            outer.extraParam = result.getExtraParam();
            outer.gatType = result.getGatType();

            Intent intent = new Intent("com.talvavia.dysdk.ACTION_VIEW_FLOAT_REMOVE");
            intent.putExtra("floatViewShow", result.getFloatViewShow());
            outer.application.sendBroadcast(intent);


            outer.adjustPlugin.getParams().copyFrom(result.getAdjustConfig());
            outer.adjustPlugin.initSdk(outer.application);
            outer.cafePlugin.initSdk(activity, result.getCafeClientId(), result.getCafeClientSecret(), result.getCafeId());
            outer.appsFlyerPlugin.initSdk(outer.application, result.getAppsFlyerKey());
            outer.appsFlyerPlugin.startApp();
            outer.linePlugin.init(outer.application, result.getLineChannelId());
            outer.twitterPlugin.init(activity, result.getTwitterKey(), result.getTwitterSecret());
            String apiUrl = result.getApiHost();
            outer.apiBaseUrl = apiUrl == null || apiUrl.trim().isEmpty() ? outer.apiBaseUrl : "https://" + apiUrl.trim() + "/";
        } else
            outer.initResult.setFail();

        if (listener == null) {
            new RuntimeException("initListener is null");
            return;
        }

        if (outer.initResult.isSeccuss()) {
            // Without a force update, the listener is called only when ProcessDialog finishes,
            // through RetryInitCallback.
            if (!result.isForceUpdate()) {

                // A finishing or destroyed activity cannot show a dialog, so init is reported as
                // failed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    outer.initResult.setFail().setErrorMsg("activity is Finishing or Destroyed");
                    outer.notifyInitListener(activity, listener);
                } else {
                    new ProcessDialog(activity).setCallback(new RetryInitCallback(this)).show();
                }

            } else {
                // The status is set to failure before the update dialog, so the SDK counts as not
                // initialized while it shows.
                outer.initResult.setFail().setErrorMsg("must be update");
                if (activity.isFinishing() || activity.isDestroyed()) {
                    outer.initResult.setFail().setErrorMsg("activity is Finishing or Destroyed");
                    outer.notifyInitListener(activity, listener);
                } else {
                    ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
                    dialog.setContent(result.getUpdateMessage());
                    dialog.setOnOkClickListener(new ForceUpdateClickListener(this, dialog, result));
                    dialog.show();

                }
            }
        } else {
            outer.notifyInitListener(activity, listener);
        }
    }
}
