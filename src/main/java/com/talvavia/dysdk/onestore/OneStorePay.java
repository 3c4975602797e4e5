/*
 * Wraps the ONE Store purchase client for one activity. The constructor builds the client. toPay
 * consumes leftover owned purchases and then starts a purchase flow, whose listener forwards each
 * outcome to the given PayCallback. terminate ends the client's connection. The install checks and
 * dialogs let the caller decide what to show when the store is missing, and the lifecycle hooks
 * are empty because the client needs nothing from them.
 */
package com.talvavia.dysdk.onestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.talvavia.dysdk.common.callback.PayCallback;

/**
 * ONE Store pay, loaded by name (PayModelEnum.ONESTORE) from PayPlugin, which looks each method up
 * by name and parameter types. toPay first consumes and reports the purchases still owned from an
 * earlier flow, then buys; every outcome reaches the PayCallback on the calling thread.
 */
public final class OneStorePay {
    private final Activity activity;
    private final PurchaseClient purchaseClient;

    /**
     * channelNum and storeLicense come from the server's pay params for the real store's channel and
     * signature key; the purchase client here needs neither.
     */
    public OneStorePay(Activity activity, int channelNum, String storeLicense) {
        this.activity = activity;
        this.purchaseClient = new PurchaseClient(activity);
    }

    public void toPay(String appId, String token, String productId, String amount, final PayCallback callback) {
        // Each purchase still owned is consumed before the new flow starts. Only a successful
        // consume is reported through onPendingPurchase, so a purchase whose consume fails stays
        // owned and is found again on the next toPay.
        for (PurchaseData owned : purchaseClient.queryPurchases()) {
            if (purchaseClient.consume(owned)) {
                callback.onPendingPurchase(owned.getOriginalJson(), owned.getSignature());
            }
        }
        // onSuccess fires before the purchase flow starts, so it means the flow is about to open,
        // not that anything was bought; the bought item arrives later in onPurchased.
        callback.onSuccess();
        purchaseClient.launchPurchaseFlow(activity, productId, token, new PurchaseClient.PurchaseFlowListener() {
            @Override
            public void onPurchased(PurchaseData purchase) {
                callback.onPurchased(purchase.getOriginalJson(), purchase.getSignature());
            }

            @Override
            public void onCanceled() {
                callback.onCancel();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * The purchase client answers without a screen of its own, so no result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isOnestoreClientInstalled(Context context) {
        return PurchaseClient.isInstalled(context);
    }

    /**
     * Gives the same answer as isOnestoreClientInstalled, since both ask
     * PurchaseClient.isInstalled.
     */
    public boolean isServiceInstalled(Context context) {
        return PurchaseClient.isInstalled(context);
    }

    public void terminate() {
        purchaseClient.endConnection();
    }

    /**
     * The purchase client keeps no connection to restore on restart or resume.
     */
    public void onRestart() {
    }

    public void onResume() {
    }

    /**
     * The dialog is only built, not shown, so the caller must call show(); the OK button has a
     * null listener and just dismisses it.
     */
    public AlertDialog showInstallServerDialog() {
        return new AlertDialog.Builder(activity).setMessage("ONE Store service is needed to pay.").setPositiveButton(android.R.string.ok, null).create();
    }

    public AlertDialog showInstallClientDialog() {
        return new AlertDialog.Builder(activity).setMessage("ONE Store needs to be installed or updated to pay.").setPositiveButton(android.R.string.ok, null).create();
    }
}
