/*
 * Copies deviceId, imei and sn from a BoundDeviceInfo into a Serializable holder. The three static
 * factories perform the same conversion, because from and fromBoundDeviceInfo both delegate to
 * fromBoundDevice.
 */
package com.meizu.flyme.find.info;

import java.io.Serializable;

/**
 * The identifiers the service needs to address one bound device.
 */
public class DeviceBaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String deviceId;
    public String imei;
    public String sn;

    public static DeviceBaseInfo fromBoundDevice(BoundDeviceInfo info) {
        // A null input gives null rather than an empty holder, so callers must check the result.
        if (info == null) {
            return null;
        }
        DeviceBaseInfo base = new DeviceBaseInfo();
        base.deviceId = info.device;
        base.imei = info.imei;
        base.sn = info.sn;
        return base;
    }

    public static DeviceBaseInfo from(BoundDeviceInfo info) {
        return fromBoundDevice(info);
    }

    public static DeviceBaseInfo fromBoundDeviceInfo(BoundDeviceInfo info) {
        return fromBoundDevice(info);
    }

    @Override
    public String toString() {
        // Only deviceId is printed; imei and sn are left out.
        return "DeviceBaseInfo{deviceId=" + deviceId + "}";
    }
}
