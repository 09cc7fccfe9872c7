package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for play services' CameraUpdateFactory under its obfuscated name (the library can't be
 * had): a(LatLng, float) newLatLngZoom, a(float) zoomTo.
 */
public class b_2 {
    public static a a(LatLng latLng, float zoom) {
        return new a(latLng, zoom);
    }

    public static a a(float zoom) {
        return new a(null, zoom);
    }
}
