/*
 * Reads uid, username and password from the answer's data object. None of them has an initializer,
 * so each is null when the server leaves it out.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

/**
 * A guest account the server made: its uid, username and password.
 */
public class ChannelResult extends ApiResult {
    @FieldName(name = "uid")
    private String uid;
    @FieldName(name = "username")
    private String username;
    @FieldName(name = "password")
    private String password;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
