/*
 * Holds the outcome of a logout request as a status, a string code and an error message, each set
 * through setters that return this for chaining. A new instance reports FAIL with code "-1";
 * callers change it with setSeccuss, setCancel or setStatus and test it with isSeccuss.
 */
package com.talvavia.dysdk.entity;

public class LogoutResult {
    private Status status = Status.FAIL;

    public enum Status {

        /**
         * The int passed here is what code() returns; CANCEL, for example, gives 2.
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

    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public LogoutResult setCancel() {
        this.status = Status.CANCEL;
        return this;
    }

    public LogoutResult setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Keeps e.toString(), or a fixed fallback text when e is null, so errorMsg is never null after
     * this overload.
     */
    public LogoutResult setErrorMsg(Exception e) {
        this.errorMsg = (e == null ? "发生异常" : e.toString());
        return this;
    }

    public LogoutResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LogoutResult setFail() {
        this.status = Status.FAIL;
        return this;
    }

    public LogoutResult setSeccuss() {
        this.status = Status.SECCUSS;
        return this;
    }

    /**
     * Stores the status unchecked; a null here makes isSeccuss false and makes toString print
     * null.
     */
    public LogoutResult setStatus(Status status) {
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
