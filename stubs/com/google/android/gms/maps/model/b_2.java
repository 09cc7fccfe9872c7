package com.google.android.gms.maps.model;

/**
 * Stand-in for play services' BitmapDescriptorFactory under its obfuscated name (the library
 * can't be had): a(int) fromResource.
 */
public class b_2 {
    public static a_2 a(int resId) {
        return new a_2(resId);
    }
}
