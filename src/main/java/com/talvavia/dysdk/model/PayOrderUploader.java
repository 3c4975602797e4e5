/*
 * Sends one stored purchase receipt to the backend and removes it from the DataStore once the
 * server accepts it. The object is both the task and the Handler that reposts it: run() picks the
 * receipt, and uploadCallback decides between deleting it, retrying later or giving up.
 * finishListener is notified on success, after the last retry, or at once when offline or when no
 * receipt is set. Set the receipt and the listener before calling run().
 */
package com.talvavia.dysdk.model;

import android.content.Context;
import android.os.Handler;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.SdkApi;
import com.talvavia.dysdk.business.SdkApiFacade;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.NetworkUtils;
import com.talvavia.dysdk.common.utils.ToastUtils;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.store.DataStore;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;

/**
 * Handler's no-arg constructor binds to the looper of the thread that creates this object, so
 * delayed retries run on that thread.
 */
public class PayOrderUploader extends Handler implements Runnable {
    private ApiCallback<ApiResult> uploadCallback;
    private SdkApi payBusiness;
    private PayResultGoogleEntity googleOrder;
    private PayResultOneStoreEntity oneStoreOrder;
    private DataStore payDataStore;
    private UploadFinishListener finishListener;
    private Context context;
    private int retryCount = 0;
    /**
     * A 5000 ms step; each retry waits retryCount times this step.
     */
    private final long retryDelayMs = 3000 + 2000;
    private boolean showFailureToast = false;

    private PayOrderUploader() {
        uploadCallback = new ApiCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                // Success resets the counter and deletes the receipt. The Google check comes
                // first, so when both stores are present and both orders are set, only the Google
                // receipt is deleted.
                if (result.isSuccess()) {
                    retryCount = 0;
                    if (PayModelEnum.GOOGLE.isHasClass() && googleOrder != null) {
                        payDataStore.deleteGoogleResult(googleOrder);
                    } else if (PayModelEnum.ONESTORE.isHasClass() && oneStoreOrder != null) {
                        payDataStore.deleteOneStoreResult(oneStoreOrder);
                    }
                    if (finishListener == null)
                        return;
                    finishListener.onFinished();
                } else { // 失败n次重试
                    // Retries while retryCount is 0 to 5, waiting 5, 10, 15, 20, 25 and 30 s: six
                    // retries and seven calls in all. The seventh failure gives up, resets the
                    // counter and still notifies the listener, and the receipt stays stored.
                    if (retryCount <= 5) {
                        retryCount++;
                        postDelayed(PayOrderUploader.this, retryCount * retryDelayMs);
                    } else { // 重置，等待下一次
                        retryCount = 0;
                        if (showFailureToast)
                            ToastUtils.showToast(context, "upload fail");
                        if (finishListener == null)
                            return;
                        finishListener.onFinished();
                    }
                }
            }
        };
    }

    public PayOrderUploader(Context context) {
        this(context, false);
    }

    public PayOrderUploader(Context context, boolean showFailureToast) {
        this();
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        // Keeps the application context, so a delayed retry does not hold on to the activity.
        this.context = context.getApplicationContext();
        payBusiness = SdkApiFacade.getInstance(context);
        payDataStore = DataStoreFactory.getDataStore(context);
        this.showFailureToast = showFailureToast;
    }

    public PayOrderUploader setGoogleOrder(PayResultGoogleEntity googleOrder) {
        this.googleOrder = googleOrder;
        return this;
    }

    public PayOrderUploader setOneStoreOrder(PayResultOneStoreEntity oneStoreOrder) {
        this.oneStoreOrder = oneStoreOrder;
        return this;
    }

    /**
     * Drops a pending retry of this runnable and resets the counter. A request already sent still
     * reaches uploadCallback.
     */
    public void cancelRetry() {
        removeCallbacks(this);
        retryCount = 0;
    }

    public void setOnFinishListener(UploadFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * 获取订单Id
     */
    public String getOrderId() {
        // The id comes from the same receipt that run() would upload, and is empty when neither
        // applies.
        if (PayModelEnum.GOOGLE.isHasClass() && googleOrder != null) {
            return googleOrder.computeMd5Id();
        } else if (PayModelEnum.ONESTORE.isHasClass() && oneStoreOrder != null) {
            return oneStoreOrder.computeMd5Id();
        } else {
            return "";
        }
    }

    @Override
    public void run() {
        LogHelper.e("", "GOOGLE " + PayModelEnum.GOOGLE.isHasClass() + " " + (googleOrder == null));
        LogHelper.e("", "ONESTORE " + PayModelEnum.ONESTORE.isHasClass() + " " + (oneStoreOrder == null));
        // Offline, or with nothing to send, the upload ends at once with onFinished. No retry is
        // scheduled, and the receipt stays in the store.
        if (NetworkUtils.isNetworkConnected(context)) {// 有网络
            if (PayModelEnum.GOOGLE.isHasClass() && googleOrder != null) {// 上传谷歌订单
                payBusiness.reportPurchase(googleOrder.toInappMap(), uploadCallback);
            } else if (PayModelEnum.ONESTORE.isHasClass() && oneStoreOrder != null) {// 上传ONE Store订单
                payBusiness.uploadOneStoreOrder(oneStoreOrder.toPurchaseMap(), uploadCallback);
            } else {
                if (finishListener == null)
                    return;
                finishListener.onFinished();
            }
        } else { // 无网络
            if (finishListener == null)
                return;
            finishListener.onFinished();
        }
    }

    public interface UploadFinishListener {
        void onFinished();
    }
}
