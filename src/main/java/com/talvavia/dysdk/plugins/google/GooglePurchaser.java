/*
 * Restores unfinished Google in-app purchases: it saves them to the local data store, then uploads
 * the stored results one at a time. restorePurchases queries owned "inapp" purchases through the
 * payment bridge, stores them on the main thread and starts the upload chain. If the bridge has no
 * wrapped object, it skips the query and uploads what is already stored. The callback field is
 * shared by every step and is overwritten by each restorePurchases call.
 */
package com.talvavia.dysdk.plugins.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.dysdk.common.billing.BillingPurchase;
import com.talvavia.dysdk.common.billing.PurchasesListener;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.data.DataStoreFactory;
import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.model.PayModelEnum;
import com.talvavia.dysdk.model.PayOrderUploader;

import java.util.List;

public final class GooglePurchaser {
    PurchaseCallback callback;
    /**
     * Bound to the main looper, so storing queried purchases and every onFinished call run on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public void restorePurchases(final Activity context) {
        // Null callback, so completion goes unreported.
        restorePurchases(context, null);
    }

    public void restorePurchases(final Activity context, PurchaseCallback callback) {
        this.callback = callback;
        GooglePayBridge payBridge = new GooglePayBridge(context);
        if (payBridge.isRealObjNull()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    processPendingPurchases(context);
                }
            });
        } else {
            payBridge.queryOwnPurchases("inapp", new PurchasesListener() {
                @Override
                public void onResult(String purchaseType, final List<BillingPurchase> purchases) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After storing, processPendingPurchases reads the whole stored list,
                            // not just this batch.
                            if (purchases != null && purchases.size() > 0) {
                                LogHelper.e("onGetPurchase", "" + purchases.size());
                                for (BillingPurchase p : purchases) {
                                    PayResultGoogleEntity entity = new PayResultGoogleEntity(p.getOriginalJson(), p.getSignature(), p.getDeveloperPayload());
                                    DataStoreFactory.getDataStore(context).insertGoogleResult(entity);
                                }
                                processPendingPurchases(context);
                            } else {
                                if (GooglePurchaser.this.callback != null) {
                                    GooglePurchaser.this.callback.onFinished();
                                }
                            }
                        }
                    });
                }
            });

        }

    }

    private void processPendingPurchases(final Context context) {
        // When the Google payment class is unavailable, a null list ends the chain at once and
        // only reports completion.
        if (PayModelEnum.GOOGLE.isHasClass()) {
            List<PayResultGoogleEntity> purchases = DataStoreFactory.getDataStore(context)
                    .getGoogleResults();
            uploadNextPurchase(context, purchases);
        } else {
            uploadNextPurchase(context, null);
        }
    }

    private void uploadNextPurchase(final Context context, final List<PayResultGoogleEntity> purchases) {
        if (context == null || purchases == null || purchases.size() <= 0) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
            return;
        }
        // Removes the head each step; with three stored results the chain runs three uploads in
        // order, and the fourth call sees an empty list and posts onFinished.
        PayResultGoogleEntity payResultEntity = purchases.remove(0);
        PayOrderUploader uploader = new PayOrderUploader(context).setGoogleOrder(payResultEntity);
        uploader.setOnFinishListener(new PayOrderUploader.UploadFinishListener() {
            @Override
            public void onFinished() {
                // The next upload starts only when this one reports finished, so a chain's uploads
                // never overlap; if the listener never fires, the remaining entries and onFinished
                // are not reached.
                uploadNextPurchase(context, purchases);
            }
        });
        uploader.run();
    }

    public interface PurchaseCallback {
        void onFinished();
    }
}
