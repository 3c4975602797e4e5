/*
 * Callbacks for one billing purchase; onSuccess and onConsumeSuccess pass the same three values a
 * BillingPurchase holds, and onError carries a numeric code with its message.
 */
package com.talvavia.dysdk.common.billing;

/**
 * The outcome of one billing purchase. onConsumeSuccess reports an older owned purchase that was
 * consumed before the new one, so it can be saved and uploaded.
 */
public interface PayListener {
    void onStart();

    void onError(int code, String msg);

    void onSuccess(String purchaseData, String signature, String developerPayload);

    void onCancel();

    void onConsumeSuccess(String purchaseData, String signature, String developerPayload);
}
