/*
 * Carries an operation's outcome back to callers. The setters, success and fail all return this,
 * so a result can be built in one chain such as new Result().success().setCode("0"). ResultBuilder
 * instead gives a Result whose unset fields are null.
 */
package com.talvavia.dysdk.common.entity;

/**
 * Outcome of an operation: a success flag, a string code, a message and an optional payload. Build
 * it with ResultBuilder or with the chained setters.
 */
public class Result<T> {
    private boolean success = false;

    /**
     * "0_-1" is also the value resetCode restores. With success starting false, a bare Result
     * reads as a failure.
     */
    private String code = "0_-1";
    /**
     * A failure with no message set still reads "unknown error".
     */
    private String msg = "unknown error";
    private T obj;

    /**
     * Copies the builder as it is. A builder field never set stays null or false, so unlike the
     * public constructor this leaves code and msg null.
     */
    private Result(ResultBuilder<T> builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.success = builder.success;
        this.obj = builder.obj;
    }

    public Result() {
    }

    /**
     * A null exception still gives the non-empty message "Exception".
     */
    public Result setMsg(Exception e) {
        this.msg = e == null ? "Exception" : e.toString();
        return this;
    }

    /**
     * The setters return the raw Result type, so a chain loses T, and getObj on the chained value
     * needs a cast.
     */
    public Result setObj(T obj) {
        this.obj = obj;
        return this;
    }

    public Result setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * A null builder gives an empty message rather than null.
     */
    public Result setMsg(StringBuilder builder) {
        msg = builder == null ? "" : builder.toString();
        return this;
    }

    public Result setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Puts back the default code without touching success or msg.
     */
    public Result resetCode() {
        code = "0_-1";
        return this;
    }

    public String getCode() {
        return code;
    }

    public Result setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * success and fail only flip the flag; code and msg keep whatever was set before.
     */
    public Result success() {
        this.success = true;
        return this;
    }

    public Result fail() {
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
     * Starts with success false and code, msg and obj null. None of the Result defaults apply.
     */
    public static class ResultBuilder<T> {
        /**
         * These fields start at Java's defaults, and build copies them into the private
         * constructor; setting the same field twice keeps the last value.
         */
        private boolean success;
        private String code;
        private String msg;
        private T obj;

        /**
         * The builder's setters also return the raw type, so a chain such as new
         * ResultBuilder<String>().success().setObj(x).build() yields a raw Result.
         */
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

        /**
         * Each call makes a new Result from the builder's current fields, so one builder can
         * produce several results.
         */
        public Result<T> build() {
            return new Result<T>(this);
        }
    }
}
