/*
 * A plain mutable holder for one request's outcome, with each part set and read through its own
 * accessor; nothing here links success to code.
 */
package com.yy.android.lib.net.response;

/**
 * The outcome of a synchronous request: success, payload, code and message.
 */
public class ResponseResult<Data> {

    private boolean success;
    private Data data;
    /**
     * Kept as text, so codes are compared as strings.
     */
    private String code;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
