/*
 * Runs a payment through the store's PayPlugin. onCreate shows a spinning loader, asks the backend
 * for signed plugin parameters, then builds the plugin and starts the purchase. Plugin callbacks
 * set payStatus and paying, which later gate the resume and restart calls into the plugin and the
 * handling of back presses. A purchased or pending receipt is first saved to the DataStore and
 * then sent by a PayOrderUploader, so it stays stored until the server accepts it; only a
 * purchased receipt leads to onPaySuccess. Install dialogs for a missing service or client are
 * built from the plugin on first need and shown again when the screen returns to the foreground.
 */
package com.talvavia.dysdk.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.model.response.PayParamsResponse;
import com.talvavia.dysdk.common.callback.PayCallback;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.plugins.onestore.PayPlugin;

import java.util.Map;

/**
 * ONE Store平台支付
 */
public class OneStorePayModel extends BasePayModel {
    /**
     * Null until the params response arrives, so every lifecycle override null-checks it.
     */
    private PayPlugin payPlugin;
    private AlertDialog installServerDialog, installClientDialog;
    private PayOrderUploader orderUploader;
    /**
     * 支付状态，-1默认，0正在支付，1服务未就绪(未安装或未启动)，2用户中断
     */
    private int payStatus = -1;


    /**
     * Protected, so instances come from PayModelFactory in this package.
     */
    protected OneStorePayModel(Activity activity, PayParams payParams) {
        super(activity, payParams);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the plugin only once it exists; results that arrive earlier are
        // dropped.
        if (payPlugin != null)
            payPlugin.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No decor padding and a wrap-content window make the screen take only the size of the
        // loading layout.
        int contentViewId = getResourceId("shunbdysdk_activity_pay3");
        activity.setContentView(contentViewId);
        Window window = activity.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Reset so that a fresh creation counts as "nothing seen yet" for the resume and restart
        // checks.
        payStatus = -1;
        final ImageView loadingImg = activity.findViewById(getResourceId("shunbdy_sdk_pay3_iview_loading"));
        loadingImg.clearAnimation();
        // One full turn per second around the image centre, repeating forever at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImg.setAnimation(rotateAnimation);
        loadingImg.startAnimation(rotateAnimation);

        // The parameters are signed before they are sent. The response supplies the plugin's
        // package names, app id, token, product id and amount.
        Map<String, String> paramsMap = payParams.toSignedParams();
        payBusiness.oneStorePayParams(paramsMap, new ApiCallback<PayParamsResponse>() {
            @Override
            public void onResult(PayParamsResponse response) {
                logMessage("getPayParams " + response.toString());
                // If the backend refuses, the flow ends as a failure with the server's message and
                // the plugin is never created.
                if (!response.isSuccess()) {
                    notifyFailure(response.getErrorMsg());
                    return;
                }
                payPlugin = new PayPlugin(activity, response.getServerPackage(), response.getClientPackage());
                payPlugin.startPay(response.getAppId(), response.getToken(), response.getProductId(), response.getAmount(), new PayCallback() {
                    @Override
                    public void onSuccess() {
                        // Returns the state to -1 and reports the order's fee and currency. No pay
                        // result is sent here; onPaySuccess is reached through onPurchased's
                        // upload.
                        payStatus = -1;
                        uploadOrder();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Any error sets the status to 1, which stops later resume and restart
                        // calls into the plugin. -3 shows the server-install dialog, -4 and -5
                        // both show the client-install dialog, and any other code fails the
                        // payment with the plugin's message.
                        payStatus = 1;
                        if (errorCode == -3) {
                            if (installServerDialog == null) {
                                installServerDialog = payPlugin.getInstallServerDialog();
                            }
                            installServerDialog.show();
                        } else if (errorCode == -4) {
                            if (installClientDialog == null) {
                                installClientDialog = payPlugin.getInstallClientDialog();
                            }
                            installClientDialog.show();
                        } else if (errorCode == -5) {
                            if (installClientDialog == null) {
                                installClientDialog = payPlugin.getInstallClientDialog();
                            }
                            installClientDialog.show();
                        } else {
                            notifyFailure(errorMsg);
                        }
                    }

                    @Override
                    public void onPurchased(String purchaseData, String signature) {
                        // paying blocks back presses until the upload finishes. The receipt is
                        // stored before the upload, so it stays in the DataStore unless the
                        // uploader gets a success and deletes it.
                        payStatus = 0;
                        paying = true;
                        PayResultOneStoreEntity orderEntity = new PayResultOneStoreEntity(purchaseData, signature);
                        payDataStore.insertOneStoreResult(orderEntity);
                        orderUploader = new PayOrderUploader(activity, true).setOneStoreOrder(orderEntity);
                        orderUploader.setOnFinishListener(new PayOrderUploader.UploadFinishListener() {
                            @Override
                            public void onFinished() {
                                // The uploader also calls this after its last retry fails or when
                                // there is no network. In those cases success is still reported,
                                // and the receipt is left in the store.
                                paying = false;
                                onPaySuccess();
                            }
                        });
                        orderUploader.run();
                    }

                    @Override
                    public void onCancel() {
                        // 2 marks a user abort and also stops the resume and restart calls into
                        // the plugin.
                        payStatus = 2;
                        onPayCancel();
                    }

                    @Override
                    public void onPendingPurchase(String purchaseData, String signature) {
                        // Saved and uploaded the same way as a purchase, but the finish only logs:
                        // no pay result is reported and paying is left unchanged.
                        PayResultOneStoreEntity orderEntity = new PayResultOneStoreEntity(purchaseData, signature);
                        payDataStore.insertOneStoreResult(orderEntity);
                        orderUploader = new PayOrderUploader(activity, true).setOneStoreOrder(orderEntity);
                        orderUploader.setOnFinishListener(new PayOrderUploader.UploadFinishListener() {
                            @Override
                            public void onFinished() {
                                logMessage("消耗前一笔订单 ");
                            }
                        });
                        orderUploader.run();
                    }
                });
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back in the foreground, the prerequisites are checked again, and a missing service takes
        // precedence over a missing client. The plugin restart runs only while payStatus is still
        // -1, which means no purchase, error or cancel has been seen yet.
        if (payPlugin != null) {
            if (!payPlugin.isServiceAvailable(activity)) {
                if (installServerDialog == null)
                    installServerDialog = payPlugin.getInstallServerDialog();
                installServerDialog.show();
            } else if (!payPlugin.isClientInstalled(activity)) {
                if (installClientDialog == null)
                    installClientDialog = payPlugin.getInstallClientDialog();
                installClientDialog.show();
            }
            if (payStatus == -1) {
                payPlugin.restart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same checks as onRestart, but a plugin resume runs instead of a restart, again only
        // while payStatus is -1.
        if (payPlugin != null) {
            if (!payPlugin.isServiceAvailable(activity)) {
                if (installServerDialog == null)
                    installServerDialog = payPlugin.getInstallServerDialog();
                installServerDialog.show();
            } else if (!payPlugin.isClientInstalled(activity)) {
                if (installClientDialog == null)
                    installClientDialog = payPlugin.getInstallClientDialog();
                installClientDialog.show();
            }
            if (payStatus == -1) {
                payPlugin.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown runs only if the plugin was created.
        if (payPlugin != null) {
            payPlugin.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        // While a purchased receipt is uploading, back presses are swallowed, so a charged order
        // cannot be turned into a cancel.
        if (!paying) {
            super.onBackPressed();
        }
    }

}
