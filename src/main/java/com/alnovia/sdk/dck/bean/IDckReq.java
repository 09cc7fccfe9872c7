/*
 * Holds the one field every request shares, dataReqMode, which Gson maps under that name and which
 * subclasses inherit along with its getter and setter.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every request bean: FlymeDckSdk sends any of them as the JSON under "data".
 */
public class IDckReq {
    @SerializedName("dataReqMode")
    private String dataReqMode;

    public String getDataReqMode() {
        return dataReqMode;
    }

    public void setDataReqMode(String dataReqMode) {
        this.dataReqMode = dataReqMode;
    }
}
