/*
 * Read-only Gson bean for a vehicle's lock, light and horn states, kept as raw strings, and its
 * Bluetooth state as an int.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A car's state as queryVehicleStatus and queryVehicleStatusList return it.
 */
public class UspVehicleStatus {
    @SerializedName("vin")
    private String vin;
    @SerializedName("lockStatus")
    private String lockStatus;
    @SerializedName("lightStatus")
    private String lightStatus;
    @SerializedName("hornStatus")
    private String hornStatus;
    /**
     * A primitive, so a reply without bleStatus reads as 0 rather than null.
     */
    @SerializedName("bleStatus")
    private int bleStatus;

    public String getVin() {
        return vin;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public String getHornStatus() {
        return hornStatus;
    }

    public int getBleStatus() {
        return bleStatus;
    }
}
