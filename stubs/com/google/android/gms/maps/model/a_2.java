package com.google.android.gms.maps.model;

/**
 * Stand-in for play services' BitmapDescriptor under its obfuscated name (the library can't be
 * had): the drawable resource an icon is drawn from.
 */
public class a_2 {
    final int resId;

    a_2(int resId) {
        this.resId = resId;
    }
}
