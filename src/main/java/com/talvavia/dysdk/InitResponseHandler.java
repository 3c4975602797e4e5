/*
 * Receives the server's init reply for ShunbDySdkImpl and turns it into SDK state and UI. It
 * writes status, message and settings into the sdk's package-visible fields and starts the plugins
 * with values from the reply. It then picks how the game hears the outcome: directly through
 * sdk.notifyInitListener, after a ProcessDialog finishes via RetryInitCallback, or through the
 * force-update dialog and ForceUpdateClickListener. Both of those callbacks read activity,
 * listener and sdk from this object.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.InitResponse;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.ui.dialog.ForceUpdateDialog;
import com.talvavia.dysdk.ui.dialog.ProcessDialog;

class InitResponseHandler implements ApiCallback<InitResponse> {

    final Activity activity;
    final ShunbDySdkListener.InitListener listener;
    final ShunbDySdkImpl sdk;

    InitResponseHandler(ShunbDySdkImpl sdk, Activity activity, ShunbDySdkListener.InitListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResult(InitResponse result) {

        // This is null only if no init has shown the dialog yet. It is dismissed before any other
        // work.
        if (sdk.loadingDialog != null) {
            sdk.loadingDialog.dismiss();
        }

        sdk.logDebug(result.toString());
        sdk.logDebug(result.getData().toString());
        // The reply's message is stored for both outcomes, and the failure paths below may
        // overwrite it.
        sdk.initResult.setErrorMsg(result.getMessage());

        if (result.isSuccess()) {
            sdk.facebookPlugin.initSuccess();
            sdk.googlePlugin.notifyInitSuccess();
            sdk.initResult.setStatus(InitResult.Status.SECCUSS);
            sdk.passNum = result.getPassNum();
            sdk.extraParam = result.getExtraParam();
            sdk.gatType = result.getGatType();

            Intent intent = new Intent("com.talvavia.dysdk.ACTION_VIEW_FLOAT_REMOVE");
            intent.putExtra("floatViewShow", result.getFloatViewShow());
            sdk.application.sendBroadcast(intent);


            sdk.adjustPlugin.getParams().copyFrom(result.getAdjustConfig());
            sdk.adjustPlugin.initSdk(sdk.application);
            sdk.cafePlugin.initSdk(activity, result.getCafeClientId(), result.getCafeClientSecret(), result.getCafeId());
            sdk.appsFlyerPlugin.initSdk(sdk.application, result.getAppsFlyerKey());
            sdk.appsFlyerPlugin.startApp();
            sdk.linePlugin.init(sdk.application, result.getLineChannelId());
            sdk.twitterPlugin.init(activity, result.getTwitterKey(), result.getTwitterSecret());
            String apiUrl = result.getApiHost();
            sdk.apiBaseUrl = apiUrl == null || apiUrl.trim().isEmpty() ? sdk.apiBaseUrl : "https://" + apiUrl.trim() + "/";
        } else
            sdk.initResult.setFail();

        if (listener == null) {
            new RuntimeException("initListener is null");
            return;
        }

        // This is reached only with a listener, and the status set above decides the branch.
        if (sdk.initResult.isSeccuss()) {
            if (!result.isForceUpdate()) {

                // A closing activity cannot host a dialog, so init is failed and reported at once.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sdk.initResult.setFail().setErrorMsg("activity is Finishing or Destroyed");
                    sdk.notifyInitListener(activity, listener);
                } else {
                    new ProcessDialog(activity).setCallback(new RetryInitCallback(this)).show();
                }

            } else {
                // A forced update counts as a failed init, so a later initSdk call runs its setup
                // again instead of returning early.
                sdk.initResult.setFail().setErrorMsg("must be update");
                if (activity.isFinishing() || activity.isDestroyed()) {
                    sdk.initResult.setFail().setErrorMsg("activity is Finishing or Destroyed");
                    sdk.notifyInitListener(activity, listener);
                } else {
                    ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
                    dialog.setContent(result.getUpdateMessage());
                    dialog.setOnOkClickListener(new ForceUpdateClickListener(this, dialog, result));
                    dialog.show();

                }
            }
        } else {
            sdk.notifyInitListener(activity, listener);
        }
    }
}
