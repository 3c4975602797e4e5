package com.android.billingclient.api;

import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's product details.
 */
public final class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /**
     * Only productId and type here, none of the store's price or title.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", sku).put("type", type).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
