/*
 * Reads only server_level from the answer's data object; a missing or null value leaves the -1 set
 * here.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

public class RoleUploadResponse extends ApiResult {
    /**
     * The role's level on the SDK's server; pay needs it, -1 means none.
     */
    @FieldName(name = "server_level")
    private int serverLevel = -1;

    public int getServerLevel() {
        return serverLevel;
    }
}
