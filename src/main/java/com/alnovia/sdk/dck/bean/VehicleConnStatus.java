/*
 * Carries one car's VIN and Bluetooth link state both as a Gson bean and as a Parcelable. The same
 * object can therefore be parsed from JSON and also put into a Bundle.
 */
package com.alnovia.sdk.dck.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The key's Bluetooth link to one car: bleStatus 0 disconnected, 2 connected. Comes as the reply
 * of queryVehicleConnStatus and as the data of the "VEHICLE_CONN" push.
 */
public class VehicleConnStatus implements Parcelable {
    @SerializedName("vin")
    private String vin;
    /**
     * A JSON reply without bleStatus leaves 0, the disconnected value, so a missing field and a
     * disconnected link look alike.
     */
    @SerializedName("bleStatus")
    private int bleStatus;

    /**
     * No-argument constructor for instances Gson creates.
     */
    public VehicleConnStatus() {
    }

    public VehicleConnStatus(String vin, int bleStatus) {
        this.vin = vin;
        this.bleStatus = bleStatus;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other mixes up vin and bleStatus.
     */
    protected VehicleConnStatus(Parcel in) {
        vin = in.readString();
        bleStatus = in.readInt();
    }

    public String getVin() {
        return vin;
    }

    public int getBleStatus() {
        return bleStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vin);
        dest.writeInt(bleStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public String toString() {
        return "VehicleConnStatus{vin='" + vin + "', bleStatus=" + bleStatus + '}';
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<VehicleConnStatus> CREATOR = new Creator<VehicleConnStatus>() {
        @Override
        public VehicleConnStatus createFromParcel(Parcel in) {
            return new VehicleConnStatus(in);
        }

        @Override
        public VehicleConnStatus[] newArray(int size) {
            return new VehicleConnStatus[size];
        }
    };
}
