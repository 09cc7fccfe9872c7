package com.alnovia.sdk.dck.bean;

import com.google.gson.f_2;

import i4.c_2;

/**
 * Every field starts null and has a setter, so an instance can also be built by hand.
 */
public class GetVinByVehicleIdResp {

    @c_2("vehicleBrand")
    private String vehicleBrand;

    @c_2("vehicleId")
    private String vehicleId;

    @c_2("vin")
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
        return new f_2().r(this);
    }

}
