package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's listener of acknowledge results.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
