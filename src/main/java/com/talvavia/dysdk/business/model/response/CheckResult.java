/*
 * Reads product_id, item_type and payload from the answer's data object into camel-case fields. A
 * failed call has no data, so it leaves all three null.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

/**
 * A Google Play order: the product to buy, its type ("inapp" or "subs") and the payload.
 */
public class CheckResult extends ApiResult {
    @FieldName(name = "product_id")
    private String productId;
    @FieldName(name = "item_type")
    private String itemType;
    @FieldName(name = "payload")
    private String payload;

    public String getProductId() {
        return productId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPayload() {
        return payload;
    }
}
