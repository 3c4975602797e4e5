package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase: read from its JSON, as the store sends it.
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    final String packageName;
    final String type;

    Purchase(String originalJson, String signature, String type) throws Exception {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.packageName = json.getString("packageName");
        this.type = type;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Always PURCHASED, whatever the JSON says; the library reads its purchaseState and can give
     * PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Reads only productId, never a productIds array as the library does.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(json.optString("productId"));
        return skus;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return json.has("obfuscatedAccountId") ? new AccountIdentifiers(json.optString("obfuscatedAccountId")) : null;
    }
}
