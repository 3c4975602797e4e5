/*
 * Callbacks for one ONE store purchase; unlike PayListener, onPurchased and onPendingPurchase
 * carry only the receipt data and the signature, with no developer payload.
 */
package com.talvavia.dysdk.common.callback;

/**
 * The outcome of one ONE store purchase. onError codes -3, -4 and -5 mean the store service or
 * client is missing; onPendingPurchase reports an older purchase to be saved and uploaded.
 */
public interface PayCallback {
    void onSuccess();

    void onError(int errorCode, String errorMsg);

    void onPurchased(String purchaseData, String signature);

    void onCancel();

    void onPendingPurchase(String purchaseData, String signature);
}
