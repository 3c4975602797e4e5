/*
 * Runs a Google Play purchase behind a small spinning loading view. onCreate creates the billing
 * bridge and uploader, then asks the presenter for a signed order; the presenter answers through
 * onCheckResult, which checks the item type and starts the purchase. Each billing event is posted
 * to handler. A successful purchase is stored in payDataStore and uploaded with PayOrderUploader
 * before success is reported. Back is ignored while paying is set, and onDestroy disconnects the
 * billing service.
 */
package com.talvavia.dysdk.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talvavia.dysdk.business.model.response.CheckResult;
import com.talvavia.dysdk.common.billing.PayListener;
import com.talvavia.dysdk.common.utils.AppUtils;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.gift.UserActions;
import com.talvavia.dysdk.gift.UserPresenter;
import com.talvavia.dysdk.plugins.google.GooglePayBridge;

public class PayLoadingActivity extends BasePayModel {

    /**
     * Stays null until onCreate, which is why onActivityResult and onDestroy check it first.
     */
    private GooglePayBridge googleBillingHelper;
    private UserActions payProcessor;

    /**
     * Uploads the current purchase. Earlier unconsumed purchases each get their own uploader in
     * onConsumeSuccess.
     */
    private PayOrderUploader resultUploader;

    private PayLoadingActivity() {
    }

    /**
     * The presenter receives this instance and delivers the server order response back through
     * onCheckResult.
     */
    protected PayLoadingActivity(Activity activity, PayParams payParams) {
        super(activity, payParams);
        this.payProcessor = new UserPresenter(activity, this);
    }

    @Override
    public void showProgress(String msg) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The billing bridge gets the purchase flow's activity result only after onCreate has
        // created it.
        if (googleBillingHelper != null) {
            googleBillingHelper.handleActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the loading image are found by resource name at runtime, not by generated
        // resource ids.
        int layoutId = getResourceId("shunbdysdk_activity_pay3");
        activity.setContentView(layoutId);

        Window window = activity.getWindow();
        //消除系统布局的内边距
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Shrinking the window to wrap its content, with the decor padding cleared above, leaves
        // just the loading view on screen.
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        ImageView imgLoading = activity.findViewById(getResourceId("shunbdy_sdk_pay3_iview_loading"));
        imgLoading.clearAnimation();

        // Spins 0 to 360 degrees about the image centre, one turn per 1000 ms, repeating forever.
        // The linear interpolator keeps the speed constant across the restart.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setDuration(1000L);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setInterpolator(new LinearInterpolator());
        imgLoading.setAnimation(rotation);
        imgLoading.startAnimation(rotation);


        // Both are created before requestGoogleOrder because the check result uses them to start and
        // upload the purchase.
        googleBillingHelper = new GooglePayBridge(activity);
        resultUploader = new PayOrderUploader(activity, true);
        payProcessor.requestGoogleOrder(payParams.toSignedParams());


    }

    @Override
    public void onCheckResult(CheckResult result) {

        // A server failure ends the flow through notifyFailure. A non-billing item type only shows
        // a toast and leaves the loading screen open.
        if (!result.isSuccess()) {
            notifyFailure(result.getMessage());
            return;
        }
        if (!AppUtils.isBillingType(result.getItemType())) {
            showToast("item type is error");
            return;
        }
        // Every listener method posts its work to handler, so uploads and screen updates run on
        // handler's thread rather than the billing callback thread.
        googleBillingHelper
                .startPurchase(result.getProductId(), result.getItemType(), result.getPayload(),
                        new PayListener() {
                            @Override
                            public void onStart() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadOrder();
                                    }
                                });

                            }

                            @Override
                            public void onError(final int code, final String errMsg) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyFailure(errMsg);
                                    }
                                });

                            }



                            @Override
                            public void onSuccess(final  String purchaseData, final String dataSignature, final String developerPayload) {
                                logMessage("onSeccuss 1 "+Thread.currentThread().getName());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting paying blocks back presses until the upload
                                        // finishes. The purchase is written to payDataStore before
                                        // the upload starts.
                                        paying = true;
                                        logMessage("onSeccuss 2");
                                        PayResultGoogleEntity result = new PayResultGoogleEntity(purchaseData,dataSignature, developerPayload);
                                        logMessage("onSeccuss 3 ");
                                        payDataStore.insertGoogleResult(result);
                                        logMessage("onSeccuss 4");
                                        resultUploader.setGoogleOrder(result);
                                        logMessage("onSeccuss 5");
                                        // The finish listener is set before run(), so onFinished
                                        // clears paying and then reports success.
                                        resultUploader.setOnFinishListener(new PayOrderUploader.UploadFinishListener() {
                                            @Override
                                            public void onFinished() {
                                                paying = false;
                                                onPaySuccess();
                                            }
                                        });

                                        logMessage("onSeccuss mUploadPayResultHandler.run()");
                                        resultUploader.run();
                                    }
                                });

                            }

                            @Override
                            public void onCancel() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPayCancel();
                                    }
                                });
                            }

                            @Override
                            public void onConsumeSuccess(final String purchaseData, final String dataSignature, final String developerPayload) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 本地保存并上报上一笔未完成的订单
                                        PayResultGoogleEntity result = new PayResultGoogleEntity(purchaseData, dataSignature,developerPayload);
                                        payDataStore.insertGoogleResult(result);
                                        PayOrderUploader pendingUploader = new PayOrderUploader(activity, true).setGoogleOrder(result);
                                        pendingUploader.setOnFinishListener(new PayOrderUploader.UploadFinishListener() {
                                            @Override
                                            public void onFinished() {
                                                logMessage("消耗前一笔订单 " + developerPayload);
                                            }
                                        });
                                        pendingUploader.run();
                                    }
                                });

                            }
                        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {

        super.onResume();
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
    public void onBackPressed() {
        // While a purchase upload is in progress, back presses are swallowed so the screen cannot
        // be closed.
        if (!paying) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge exists only if onCreate ran, so its billing service is disconnected only in
        // that case.
        if (googleBillingHelper != null) {
            googleBillingHelper.disconnectPayService();
        }

    }
}
