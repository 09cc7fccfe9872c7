package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK can't be had). The
 * coordinate type is kept but not applied: positions come as the platform gives them.
 */
public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** ms between fixes; below 1000 means one fix per start or requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
