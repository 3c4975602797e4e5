/*
 * Base of every answer type, holding the fields ApiFactory reads from the top level of the answer
 * rather than from data. The initial values make an object that was never filled read as a
 * failure.
 */
package com.talvavia.dysdk.business.model.response;

import com.talvavia.dysdk.business.annotations.FieldName;

/**
 * The answer of an SDK server call: {"code":0,"msg":"...","data":{...}}. Code 0 is success; the
 * fields of a subclass come from the data object. data keeps that object as JSON text, "{}" when
 * there is none.
 */
public class ApiResult {
    @FieldName(name = "code")
    private String code = "-1";
    @FieldName(name = "msg")
    private String msg = "";
    @FieldName(name = "data")
    private String data = "{}";

    public boolean isSuccess() {
        // code is kept as text, so success means exactly "0"; "-1", "00" or an absent code are all
        // failures.
        return "0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public String getErrorMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only the three base fields; a subclass's own fields are left out even though its
        // simple name is shown.
        return getClass().getSimpleName() + "{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
