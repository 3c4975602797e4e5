/*
 * Records the outcome of an exit request as a status, a string code and an error message, all set
 * through chainable setters that return this. A fresh instance reports FAIL with code "-1" until a
 * caller marks it otherwise.
 */
package com.talvavia.dysdk.entity;

public class ExitResult {
    private Status status = Status.FAIL;

    public enum Status {

        /**
         * Each constant carries a fixed int that code() returns; for example, FAIL gives 1.
         */
        SECCUSS(0),
        FAIL(1),
        CANCEL(2);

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

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * True only for SECCUSS; FAIL and CANCEL both give false.
     */
    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public ExitResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public ExitResult setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Stores the exception's toString text, or a fixed fallback message when e is null, so
     * errorMsg is non-null after this overload.
     */
    public ExitResult setErrorMsg(Exception e) {
        this.errorMsg = (e == null ? "发生异常" : e.toString());
        return this;
    }

    public ExitResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ExitResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public ExitResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    public ExitResult setStatus(Status status) {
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
