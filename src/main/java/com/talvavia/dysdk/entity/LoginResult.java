/*
 * Carries a login outcome and the account behind it: status, platform, code, error message, uid,
 * user name, nick name, avatar and token, all set through chainable setters. Callers check
 * isSeccuss or getStatus and then read the account fields. clone gives a copy whose fields can be
 * changed without touching the original.
 */
package com.talvavia.dysdk.entity;

import com.talvavia.dysdk.data.database.Platform;

/**
 * Login outcome plus account fields. A fresh instance is NONE with platform TALVAVIA and code
 * "-1".
 */
public class LoginResult implements Cloneable {
    private Status status = Status.NONE;

    public enum Status {

        /**
         * Each status carries an int code and a fixed description string, read back through code()
         * and desc() and both printed by toString; LOGOUT, for example, gives 3.
         */
        SECCUSS(0, "登录成功"),
        FAIL(1, "登录失败"),
        CANCEL(2, "登录取消"),
        LOGOUT(3, "已登出"),
        EXIT_GAME(4, "退出游戏"),
        NONE(5, "未登录");

        private int code;
        private String desc;

        Status() {
        }

        Status(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int code() {
            return code;
        }

        public String desc() {
            return desc;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "code=" + code +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    private Platform platform = Platform.TALVAVIA;
    private String code = "-1";
    private String errorMsg;

    private String uid;
    private String userName;
    private String nickName;
    private String avatar;

    private String token;

    /**
     * Object.clone makes a shallow field-by-field copy, and every field is an enum or a String, so
     * setters called on the copy never affect the original. The class implements Cloneable, so the
     * catch branch does not run; if it did, the caller would get a fresh FAIL result carrying the
     * exception message instead of a copy.
     */
    @Override
    public LoginResult clone() {
        try {
            return (LoginResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new LoginResult()
                    .setFail()
                    .setErrorMsg(e.getMessage());
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getNickName() {
        return nickName;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Status getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * True only for SECCUSS; every other status, including the starting NONE, gives false.
     */
    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public LoginResult setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public LoginResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public LoginResult setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Stores e.toString(), or a fixed fallback message when e is null, so this overload never
     * leaves errorMsg null.
     */
    public LoginResult setErrorMsg(Exception e) {
        this.errorMsg = (e == null ? "发生异常" : e.toString());
        return this;
    }

    public LoginResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LoginResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public LoginResult setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * A null platform is ignored, so this setter never makes the field null and the previous value
     * stays. setStatus, by contrast, stores null as given.
     */
    public LoginResult setPlatform(Platform platform) {
        if (platform == null) {
            return this;
        }
        this.platform = platform;
        return this;
    }

    public LoginResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    /**
     * Stores the status as given, null included; with null, isSeccuss returns false.
     */
    public LoginResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public LoginResult setToken(String token) {
        this.token = token;
        return this;
    }

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public LoginResult setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", platform=" + platform +
                ", code='" + code + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
