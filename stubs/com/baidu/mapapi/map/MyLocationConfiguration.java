package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration (the SDK can't be had): how the own
 * position is drawn; a custom marker replaces the default dot and turns with the direction when
 * enableDirection is set.
 */
public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        /**
         * Only NORMAL here; the SDK also has FOLLOWING and COMPASS.
         */
        NORMAL
    }
}
