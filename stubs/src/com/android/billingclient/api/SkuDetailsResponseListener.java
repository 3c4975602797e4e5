package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's listener of product queries.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
