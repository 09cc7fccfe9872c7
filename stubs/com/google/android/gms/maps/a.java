package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for play services' CameraUpdate under its obfuscated name (the library can't be had):
 * a new target and/or zoom; null or NaN keeps the current one.
 */
public class a {
    final LatLng target;
    final float zoom;

    a(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
