/*
 * Generic response envelope that pairs a success flag, a result code and message, a request id and
 * a payload of type T, with each setter returning this so a response can be built in one chain.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

public class DckResp<T> {
    boolean success;

    /**
     * Gson reads the snake_case keys result_code and result_msg into these fields, while success,
     * reqId and data use their field names as keys.
     */
    @SerializedName("result_code")
    String resultCode;

    @SerializedName("result_msg")
    String resultMsg;

    String reqId;

    T data;

    public T getData() {
        return data;
    }

    public String getReqId() {
        return reqId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public DckResp<T> setData(T data) {
        this.data = data;
        return this;
    }

    public DckResp<T> setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public DckResp<T> setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public DckResp<T> setResultMessage(String resultMessage) {
        this.resultMsg = resultMessage;
        return this;
    }

    public DckResp<T> setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
