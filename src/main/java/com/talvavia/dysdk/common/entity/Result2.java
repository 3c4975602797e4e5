package com.talvavia.dysdk.common.entity;

/**
 * Outcome of an operation: a success flag, a string code, a message and an optional payload. Build
 * it with ResultBuilder or with the chained setters.
 */
public class Result2<T> {
    private boolean success = false;

    /**
     * "0_-1" is also the value resetCode restores. With success starting false, a bare Result2
     * reads as a failure.
     */
    private String code = "0_-1";
    private String msg = "unknown error";
    private T obj;

    /**
     * Copies the builder as it is. A builder field never set stays null or false, so unlike the
     * public constructor this leaves code and msg null.
     */
    private Result2(ResultBuilder<T> builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.success = builder.success;
        this.obj = builder.obj;
    }

    public Result2() {
    }

    /**
     * A null exception still gives the non-empty message "Exception".
     */
    public Result2 setMsg(Exception e) {
        this.msg = e == null ? "Exception" : e.toString();
        return this;
    }

    public Result2 setObj(T obj) {
        this.obj = obj;
        return this;
    }

    public Result2 setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * A null builder gives an empty message rather than null.
     */
    public Result2 setMsg(StringBuilder builder) {
        msg = builder == null ? "" : builder.toString();
        return this;
    }

    public Result2 setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public Result2 resetCode() {
        code = "0_-1";
        return this;
    }

    public String getCode() {
        return code;
    }

    public Result2 setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public Result2 success() {
        this.success = true;
        return this;
    }

    public Result2 fail() {
        this.success = false;
        return this;
    }

    public T getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "{" +
                "seccuss=" + success +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", obj=" + obj +
                '}';
    }

    /**
     * Starts with success false and code, msg and obj null. None of the Result2 defaults apply.
     */
    public static class ResultBuilder<T> {
        private boolean success;
        private String code;
        private String msg;
        private T obj;

        public ResultBuilder success() {
            success = true;
            return this;
        }

        public ResultBuilder setMsg(Exception e) {
            this.msg = e == null ? "Exception" : e.toString();
            return this;
        }

        public ResultBuilder setObj(T obj) {
            this.obj = obj;
            return this;
        }

        public ResultBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public ResultBuilder fail() {
            success = false;
            return this;
        }

        public ResultBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Result2<T> build() {
            return new Result2<T>(this);
        }
    }
}
