/*
 * Outcome of a remote control request, read by Gson from description, descriptionCode,
 * operationResult and requestId; the boolean helpers classify the outcome by comparing
 * operationResult with the codes 1, 2 and 3.
 */
package com.alnovia.sdk.dck.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RemoteCtrlResp {

    @SerializedName("description")
    private String description;

    @SerializedName("descriptionCode")
    private String descriptionCode;

    /**
     * 1: success
     * 2: fail
     * 3: executing
     */
    @SerializedName("operationResult")
    private String operationResult;

    @SerializedName("requestId")
    private String requestId;

    public String getDescription() {
        return description;
    }

    public String getDescriptionCode() {
        return descriptionCode;
    }

    public String getOperationResult() {
        return operationResult;
    }

    /**
     * 是否发送成功
     */
    public boolean isCmdSent() {
        // True when the result is neither success nor failure yet a request id is present, which
        // covers code 3, a null result and any unlisted code; for example, a null operationResult
        // with requestId abc gives true, while an empty or null requestId gives false.
        return !isOpSuccess() && !isOpFailure() && !TextUtils.isEmpty(requestId);
    }

    /**
     * 是否正在执行
     */
    public boolean isOpExecuting() {
        // Calling equals on the literal means a null operationResult yields false here and in the
        // two checks below.
        return "3".equals(getOperationResult());
    }

    /**
     * 是否失败
     */
    public boolean isOpFailure() {
        return "2".equals(getOperationResult());
    }

    /**
     * 是否成功
     */
    public boolean isOpSuccess() {
        return "1".equals(getOperationResult());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionCode(String descriptionCode) {
        this.descriptionCode = descriptionCode;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
