/*
 * Reads the logged-in account from the answer's data object. The keys username and nickname are
 * lower case while the fields are camel case. The strings stay null and newUser stays false when
 * the server leaves them out.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

public class LoginResponse extends ApiResult {
    @FieldName(name = "uid")
    private String uid;
    @FieldName(name = "username")
    private String userName;
    @FieldName(name = "nickname")
    private String nickName;
    @FieldName(name = "avatar")
    private String avatar;
    @FieldName(name = "token")
    private String token;
    @FieldName(name = "new_user")
    private boolean newUser;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
