package com.google.android.gms.maps;

/**
 * Stand-in for play services' GoogleMapOptions (the library can't be had); a(int) is the map type.
 */
public class GoogleMapOptions {
    int mapType = 1;

    public GoogleMapOptions a(int mapType) {
        this.mapType = mapType;
        return this;
    }
}
