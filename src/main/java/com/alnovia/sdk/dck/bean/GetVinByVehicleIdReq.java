/*
 * Request to look up a VIN from a vehicle id, also carrying OEM id, brand and model, assembled by
 * create and rendered as JSON by toString.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class GetVinByVehicleIdReq extends IDckReq {

    @SerializedName("vehicleBrand")
    private String vehicleBrand;

    @SerializedName("vehicleId")
    private String vehicleId;

    /**
     * Among the requests here, only this one sends a vehicleModel key.
     */
    @SerializedName("vehicleModel")
    private String vehicleModel;

    @SerializedName("vehicleOemId")
    private String vehicleOemId;

    /**
     * The parameter order is OEM id, vehicle id, brand, model, unlike the brand-first factories of
     * the other requests; since all four are strings, swapped arguments still compile and only
     * show up in the values sent.
     */
    public static GetVinByVehicleIdReq create(String vehicleOemId, String vehicleId, String vehicleBrand, String vehicleModel) {
        GetVinByVehicleIdReq req = new GetVinByVehicleIdReq();
        req.setVehicleOemId(vehicleOemId);
        req.setVehicleId(vehicleId);
        req.setVehicleBrand(vehicleBrand);
        req.setVehicleModel(vehicleModel);
        return req;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleOemId() {
        return vehicleOemId;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleOemId(String vehicleOemId) {
        this.vehicleOemId = vehicleOemId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
