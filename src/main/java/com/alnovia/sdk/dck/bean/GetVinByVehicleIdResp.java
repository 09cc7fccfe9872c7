/*
 * Result of the VIN lookup, mapping the keys vehicleBrand, vehicleId and vin onto matching fields,
 * with plain setters and a toString that prints the object back as JSON.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class GetVinByVehicleIdResp {

    @SerializedName("vehicleBrand")
    private String vehicleBrand;

    @SerializedName("vehicleId")
    private String vehicleId;

    @SerializedName("vin")
    private String vin;

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVin() {
        return vin;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        // Null fields are omitted, so a response that lacks vin prints without that key.
        return new Gson().toJson(this);
    }

}
