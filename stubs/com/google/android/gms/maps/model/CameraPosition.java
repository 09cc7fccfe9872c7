package com.google.android.gms.maps.model;

/**
 * Stand-in for play services' CameraPosition (the library can't be had), fields under their
 * obfuscated names: a target, b zoom.
 */
public class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        this.a = target;
        this.b = zoom;
    }
}
