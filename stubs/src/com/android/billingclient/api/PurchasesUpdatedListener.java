package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's listener of purchase flow results.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
