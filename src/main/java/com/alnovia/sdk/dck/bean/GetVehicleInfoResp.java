/*
 * Read-only view of one vehicle's details as returned by the server, filled in by Gson and exposed
 * through getters; only the name and the series name can be changed afterwards, through chained
 * setters.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

public class GetVehicleInfoResp {

    private String defaultVehicleState;

    /**
     * The JSON key vehicleModelCode lands in vehicleCode, and the keys for color and name below
     * also differ from their field names, so renaming a field alone does not change which key is
     * parsed.
     */
    @SerializedName("vehicleModelCode")
    private String vehicleCode;

    @SerializedName("vehicleModeColor")
    private String vehicleColor;

    private String vehicleEnergyType;

    @SerializedName("vehicleModeName")
    private String vehicleName;

    private String vehicleNumber;

    private String vehicleSeriesCode;

    @SerializedName("vehicleSeriesName")
    private String vehicleSeriesName;

    /**
     * Fields without SerializedName, such as vin and vehicleNumber, are read from keys spelled
     * exactly like the field.
     */
    private String vin;

    public String getDefaultVehicleState() {
        return defaultVehicleState;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleEnergyType() {
        return vehicleEnergyType;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleSeriesCode() {
        return vehicleSeriesCode;
    }

    public String getVehicleSeriesName() {
        return vehicleSeriesName;
    }

    public String getVin() {
        return vin;
    }

    public GetVehicleInfoResp setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
        return this;
    }

    public GetVehicleInfoResp setVehicleSeriesName(String vehicleSeriesName) {
        this.vehicleSeriesName = vehicleSeriesName;
        return this;
    }
}
