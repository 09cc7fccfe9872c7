/*
 * Request for a brand's vehicle list together with status; create fills in only the brand, and the
 * data type list and OEM id are left for the caller to set before the request is rendered with
 * toString.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetVehicleListAndStatusReq extends IDckReq {

    @SerializedName("dataTypeList")
    private List<String> dataTypeList;

    @SerializedName("vehicleOemId")
    private String vehicleOemId;

    @SerializedName("vehicleBrand")
    private String vehicleBrand;

    /**
     * The list and OEM id stay null after create, and Gson's default settings drop null fields, so
     * the JSON then carries vehicleBrand plus any non-null fields from IDckReq.
     */
    public static GetVehicleListAndStatusReq create(String vehicleBrand) {
        GetVehicleListAndStatusReq req = new GetVehicleListAndStatusReq();
        req.setVehicleBrand(vehicleBrand);
        return req;
    }

    public List<String> getDataTypeList() {
        return dataTypeList;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleOemId() {
        return vehicleOemId;
    }

    public void setDataTypeList(List<String> dataTypeList) {
        this.dataTypeList = dataTypeList;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleOemId(String vehicleOemId) {
        this.vehicleOemId = vehicleOemId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
