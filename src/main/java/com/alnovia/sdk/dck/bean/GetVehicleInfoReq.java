/*
 * Request naming one vehicle by brand, OEM id and VIN, built through create and rendered as JSON
 * by toString.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

public class GetVehicleInfoReq extends IDckReq {

    /**
     * No field here carries SerializedName, so Gson uses the field names vin, vehicleOemId and
     * vehicleBrand as JSON keys.
     */
    private String vin;

    private String vehicleOemId;

    private String vehicleBrand;

    public static GetVehicleInfoReq create(String vehicleBrand, String vehicleOemId, String vin) {
        GetVehicleInfoReq req = new GetVehicleInfoReq();
        req.setVehicleBrand(vehicleBrand);
        req.setVin(vin);
        req.setVehicleOemId(vehicleOemId);
        return req;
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

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleOemId(String vehicleOemId) {
        this.vehicleOemId = vehicleOemId;
    }

    /**
     * Unlike the other setters this one returns this, so a call can be chained after create.
     */
    public GetVehicleInfoReq setVin(String vin) {
        this.vin = vin;
        return this;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
