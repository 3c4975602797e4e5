/*
 * Holds one purchase's receipt JSON, its signature and its developer payload as read from the
 * billing service.
 */
package com.talvavia.dysdk.common.billing;

/**
 * An owned purchase found on the billing service and consumed: its receipt, signature and the
 * order id sent with it as obfuscated account id (the developer payload of the upload).
 */
public final class BillingPurchase {

    /**
     * All three fields are final and set only in the constructor, so a BillingPurchase never
     * changes after it is built, and the getters return the constructor's values.
     */
    private final String originalJson;
    private final String signature;
    private final String developerPayload;

    public BillingPurchase(String originalJson, String signature, String developerPayload) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.developerPayload = developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
