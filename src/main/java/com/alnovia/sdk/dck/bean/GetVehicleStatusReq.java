/*
 * Request for one vehicle's current status, addressed by brand, OEM id and VIN; create also fixes
 * the request mode and the data type list, so callers supply only the vehicle's identity.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetVehicleStatusReq extends IDckReq {

    @SerializedName("dataTypeList")
    private List<String> dataTypeList;

    @SerializedName("vehicleOemId")
    private String vehicleOemId;

    @SerializedName("vehicleBrand")
    private String vehicleBrand;

    @SerializedName("vin")
    private String vin;

    public static GetVehicleStatusReq create(String vehicleBrand, String vehicleOemId, String vin) {
        GetVehicleStatusReq req = new GetVehicleStatusReq();
        // The mode goes through a setter inherited from IDckReq, so the value is held by the
        // parent type rather than by a field declared here.
        req.setDataReqMode("force");
        // A new ArrayList holding the single entry all is built for each request, so a caller can
        // add to or replace it without touching any other request.
        List<String> dataTypeList = new ArrayList<>();
        dataTypeList.add("all");
        req.setDataTypeList(dataTypeList);
        req.setVehicleBrand(vehicleBrand);
        req.setVin(vin);
        req.setVehicleOemId(vehicleOemId);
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

    public String getVin() {
        return vin;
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

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
