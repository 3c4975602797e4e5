/*
 * Reads uid from the answer's data object; it stays null when the key is missing.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

public class AccountRegisterResponse extends ApiResult {
    @FieldName(name = "uid")
    private String uid;

    public String getUid() {
        return uid;
    }
}
