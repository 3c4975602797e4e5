/*
 * Reads the order's values from the answer's data object; all strings stay null and serverPackage
 * stays 0 when absent.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

/**
 * A ONE Store order: the pay app's package versions, the app id, token, product and amount.
 */
public class PayParamsResponse extends ApiResult {
    /**
     * An int, unlike clientPackage, which is text; a non-numeric server_package makes the whole
     * answer a failure.
     */
    @FieldName(name = "server_package")
    private int serverPackage;
    @FieldName(name = "client_package")
    private String clientPackage;
    @FieldName(name = "app_id")
    private String appId;
    @FieldName(name = "token")
    private String token;
    @FieldName(name = "product_id")
    private String productId;
    /**
     * Kept as text, so the amount reaches the caller exactly as the server wrote it.
     */
    @FieldName(name = "amount")
    private String amount;

    public int getServerPackage() {
        return serverPackage;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }
}
