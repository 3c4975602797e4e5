/*
 * Tracks init progress through Status and keeps the ids and an error message alongside it. Setters
 * return this for chaining, and copy hands out a snapshot whose later changes don't touch the
 * original.
 */
package com.talvavia.dysdk.entity;

/**
 * Outcome of SDK init, with the ids it was started with. A fresh instance is UNINIT.
 */
public class InitResult {
    private Status status = Status.UNINIT;

    /**
     * The four states of init; code and desc are shown only through toString and desc(), and
     * nothing here compares them.
     */
    public enum Status {

        UNINIT(0, "未初始化"),
        ING(1, "初始化中"),
        SECCUSS(2, "初始化成功"),
        FAIL(3, "初始化失败");

        private int code;
        private String desc;

        Status(int code, String desc) {
            this.code = code;
            this.desc = desc;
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

    private String cpId;
    private String appId;
    private String errorMsg;

    /**
     * A field-by-field copy, so the caller can't change the SDK's own state.
     */
    public InitResult copy() {
        // status is an enum and the other fields are Strings, so copying the references gives an
        // independent snapshot.
        InitResult result = new InitResult();
        result.status = status;
        result.cpId = cpId;
        result.appId = appId;
        result.errorMsg = errorMsg;
        return result;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Only SECCUSS counts, and ING, UNINIT and FAIL all give false, so this alone can't tell a
     * running init from a failed one.
     */
    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public InitResult setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public InitResult setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public InitResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * Sets FAIL but leaves errorMsg as it is, so the message must be set separately, as in
     * result.setFail().setErrorMsg(msg).
     */
    public InitResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public InitResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", cpId='" + cpId + '\'' +
                ", appId='" + appId + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
