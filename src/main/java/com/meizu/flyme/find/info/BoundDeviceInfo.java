/*
 * Holds one bound device's identity, state flags and settings, and carries them between Android
 * components as a Parcelable. The Parcel has no field names, so the private Parcel constructor and
 * writeToParcel must keep exactly the same field order. The static CREATOR connects that
 * constructor to the platform. Bitmask helpers read the integer connectType and feature fields,
 * and toString prints a compact summary.
 */
package com.meizu.flyme.find.info;

import android.os.Parcel;
import android.os.Parcelable;

public class BoundDeviceInfo implements Parcelable {

    public String dmuId;

    /**
    * 设备名称
    */
    public String name;

    public String imei;
    /**
     * Stays -1 on objects built with the no-arg constructor until a value is assigned.
     */
    public int power = -1;
    public int locationSwitch;
    public int connectType;
    /**
     * Bit set tested by hasFeature; several bits can be set at once.
     */
    public int feature;
    /**
     * Compared against 1 by the brand check below.
     */
    public int brand;
    public String sn;
    public String device;
    public String model;
    public String version;
    public boolean canDelete;
    public boolean online;
    public boolean remoteLocked;
    public boolean vibrateSwitch;
    public boolean international;
    public boolean osSupported;
    public boolean sleepSwitch;
    public boolean photoSwitch;
    public boolean soundSwitch;
    /** The number the SMS notices of a lost device go to. */
    public String smsPhoneNumber;
    /** Whether the status page shows the device's location-service row. */
    public boolean locationEnabled = true;
    /** Whether playing a sound on the device asks the user to confirm first. */
    public boolean needPlayConfirm;

    /**
     * Leaves every field at its declared default, so power is -1 and locationEnabled is true;
     * callers then fill the fields directly.
     */
    public BoundDeviceInfo() {

    }

    // lowest bit of connectType
    public boolean isCtEnabled() {
        return (connectType & 1) > 0;
    }

    /**
     * Returns the lowest bit alone as 0 or 1, for callers that want a number; for example
     * connectType 3 gives 1 and connectType 2 gives 0.
     */
    public int getCtFlags() {
        return connectType & 1;
    }

    /**
     * True when any bit of featureType is also set in feature; for feature 5 (binary 101),
     * hasFeature(4) is true and hasFeature(2) is false.
     */
    public boolean hasFeature(int featureType) {
        return (feature & featureType) > 0;
    }

    public boolean isBrandMeizu() {
        return brand == 1;
    }

    /**
     * Reads in exactly the order writeToParcel writes: seven strings, five ints, nine booleans,
     * the SMS number, then two more booleans. A new field must go at the same position in both
     * methods.
     */
    private BoundDeviceInfo(Parcel in) {
        this.name = in.readString();
        this.imei = in.readString();
        this.sn = in.readString();
        this.device = in.readString();
        this.model = in.readString();
        this.version = in.readString();
        this.dmuId = in.readString();
        this.power = in.readInt();
        this.locationSwitch = in.readInt();
        this.connectType = in.readInt();
        this.feature = in.readInt();
        this.brand = in.readInt();
        // Booleans travel as ints, and only the value 1 reads back as true.
        this.canDelete = in.readInt() == 1;
        this.online = in.readInt() == 1;
        this.remoteLocked = in.readInt() == 1;
        this.vibrateSwitch = in.readInt() == 1;
        this.international = in.readInt() == 1;
        this.osSupported = in.readInt() == 1;
        this.sleepSwitch = in.readInt() == 1;
        this.photoSwitch = in.readInt() == 1;
        this.soundSwitch = in.readInt() == 1;
        this.smsPhoneNumber = in.readString();
        this.locationEnabled = in.readInt() == 1;
        this.needPlayConfirm = in.readInt() == 1;

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imei);
        dest.writeString(sn);
        dest.writeString(device);
        dest.writeString(model);
        dest.writeString(version);
        dest.writeString(dmuId);
        dest.writeInt(power);
        dest.writeInt(locationSwitch);
        dest.writeInt(connectType);
        dest.writeInt(feature);
        dest.writeInt(brand);
        // Writes 1 for true and 0 for false, matching the readInt() == 1 checks in the Parcel
        // constructor.
        dest.writeInt(canDelete ? 1 : 0);
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(remoteLocked ? 1 : 0);
        dest.writeInt(vibrateSwitch ? 1 : 0);
        dest.writeInt(international ? 1 : 0);
        dest.writeInt(osSupported ? 1 : 0);
        dest.writeInt(sleepSwitch ? 1 : 0);
        dest.writeInt(photoSwitch ? 1 : 0);
        dest.writeInt(soundSwitch ? 1 : 0);
        dest.writeString(smsPhoneNumber);
        dest.writeInt(locationEnabled ? 1 : 0);
        dest.writeInt(needPlayConfirm ? 1 : 0);
    }

    /**
     * Required by the Parcelable contract; the platform uses it to rebuild instances through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<BoundDeviceInfo> CREATOR = new Parcelable.Creator<BoundDeviceInfo>() {

        @Override
        public BoundDeviceInfo[] newArray(int size) {
            return new BoundDeviceInfo[size];
        }

        @Override
        public BoundDeviceInfo createFromParcel(Parcel source) {
            return new BoundDeviceInfo(source);
        }
    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BoundDeviceInfo{");
        sb.append("device='").append(device).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", power='").append(power).append('\'');
        sb.append(", ls='").append(locationSwitch).append('\'');
        sb.append(", ct='").append(connectType).append('\'');
        sb.append(", feature='").append(feature).append('\'');
        sb.append(", brand='").append(brand).append('\'');
        sb.append(", cd='").append(canDelete).append('\'');
        sb.append(", on='").append(online).append('\'');
        sb.append(", rl='").append(remoteLocked).append('\'');
        sb.append(", vs='").append(vibrateSwitch).append('\'');
        sb.append(", international='").append(international).append('\'');
        sb.append(", os='").append(osSupported).append('\'');
        sb.append(", sss='").append(sleepSwitch).append('\'');
        sb.append(", ps='").append(photoSwitch).append('\'');
        sb.append(", ss='").append(soundSwitch).append('\'');
        sb.append(", dmu='").append(dmuId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
