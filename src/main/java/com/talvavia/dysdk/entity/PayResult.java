/*
 * Reports a payment's outcome as a status, a string code, an error message and a free-form extra
 * string, all set through chainable setters. A new instance starts as NONE with code "-1", so a
 * result that was never filled in counts as neither a success nor a failure.
 */
package com.talvavia.dysdk.entity;

public class PayResult {
    private Status status = Status.NONE;

    public enum Status {

        /**
         * The int given to each constant is what code() returns; NONE is 3.
         */
        SECCUSS(0),
        FAIL(1),
        CANCEL(2),
        NONE(3);

        private int code;

        Status() {
        }

        Status(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "code=" + code +
                    '}';
        }
    }

    private String code = "-1";
    private String errorMsg;

    /**
     * Set through setExtra and read back through getExtra; toString does not print it.
     */
    private String extra;

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public PayResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public PayResult setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Stores e.toString(), or a fixed fallback message when e is null, so errorMsg is set either
     * way.
     */
    public PayResult setErrorMsg(Exception e) {
        this.errorMsg = (e == null ? "发生异常" : e.toString());
        return this;
    }

    public PayResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public PayResult setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public PayResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public PayResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    public PayResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "status=" + status +
                ", code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
