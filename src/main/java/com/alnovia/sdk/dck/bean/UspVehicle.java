/*
 * Read-only Gson bean for one vehicle in the key's list. CarPayService caches these by getVin and
 * takes the brand and OEM id from them for control and status requests.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One car bound to the pay app's account (queryVehicleList, the "VEHICLES_CHANGE" push).
 */
public class UspVehicle {
    @SerializedName("vin")
    private String vin;
    @SerializedName("vehicleId")
    private String vehicleId;
    @SerializedName("vehicleBrand")
    private String vehicleBrand;
    /**
     * Passed back unchanged in every request about this car.
     */
    @SerializedName("vehicleOemId")
    private String vehicleOemId;
    @SerializedName("vehicleName")
    private String vehicleName;

    public String getVin() {
        return vin;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleOemId() {
        return vehicleOemId;
    }

    public String getVehicleName() {
        return vehicleName;
    }
}
