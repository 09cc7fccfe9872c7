/*
 * Serializable snapshot of a device's location as FindPhoneClient tracks it: coordinates, server
 * and local timestamps, address and a locationState that FindPhoneClient sets to succeeded or
 * history.
 */
package com.meizu.flyme.find;

import java.io.Serializable;

public class DeviceLocationInfo implements Serializable{
    private static final long serialVersionUID = -797560342457998307L;
    public static final int LOCATION_STATE_SUCCEED = 1;
    public static final int LOCATION_STATE_FAILED = 2;
    public static final int LOCATION_STATE_HISTORY = 3;
    public static final int LOCATION_STATE_LOCATING = 0;
    public static final int STATUS_LOCKED = 30;
    public static final int STATUS_UNLOCK = 10;
    public String sn;
    public String imei;
    /**
     * Server history time; hasLocationHistory treats any value above 0 as present, so the default
     * 0 means no history.
     */
    public long lastLocatedTime = 0;
    public double longitude = 0;
    public double latitude = 0;
    /**
     * Local timestamp that FindPhoneClient sets to now on a fresh fix, or to lastLocatedTime when
     * it falls back to history.
     */
    public long locatedTime = 0;
    public int status = 0;
    public int lockStatus = 0;
    public String phoneNumber = "";
    public String localName = "";

    public String account;
    public int locationState = LOCATION_STATE_FAILED;
    public String address;
    public DeviceLocationInfo(){}

    /**
     * Copies sn, imei, coordinates and both timestamps; every other field keeps its default.
     */
    public DeviceLocationInfo(DeviceLocationInfo info){
        this.sn = info.sn;
	    this.imei = info.imei;
        this.lastLocatedTime = info.lastLocatedTime;
		this.longitude = info.longitude;
		this.latitude = info.latitude;
        this.locatedTime = info.locatedTime;
        this.lastLocatedTime = info.lastLocatedTime;
    }

    public boolean hasLocationHistory(){
        return lastLocatedTime > 0;
    }

}
