/*
 * Request for a brand's vehicle list, holding the same brand, OEM id and data type list fields as
 * the list-and-status request, with create setting only the brand.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetVehicleListReq extends IDckReq {

    /**
     * The setter keeps the caller's list reference, so later changes to that list show up in the
     * next toString output.
     */
    @SerializedName("dataTypeList")
    private List<String> dataTypeList;

    @SerializedName("vehicleOemId")
    private String vehicleOemId;

    @SerializedName("vehicleBrand")
    private String vehicleBrand;

    /**
     * The other two fields start null and are left out of the JSON until they are set.
     */
    public static GetVehicleListReq create(String vehicleBrand) {
        GetVehicleListReq req = new GetVehicleListReq();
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
