package com.gaa.sdk.iap;

/**
 * Stand-in for ONE Store's purchase: its JSON, as the store sends it, and the store's signature.
 */
public final class PurchaseData {
    private final String originalJson;
    private final String signature;
    final String packageName;

    PurchaseData(String packageName, String originalJson, String signature) {
        this.packageName = packageName;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
