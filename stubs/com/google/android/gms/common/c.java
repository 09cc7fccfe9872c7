package com.google.android.gms.common;

/**
 * Stand-in for play services' GooglePlayServicesNotAvailableException under its obfuscated name
 * (the library can't be had).
 */
public class c extends Exception {
    public final int a;

    public c(int errorCode) {
        super("Google Play services not available: " + errorCode);
        this.a = errorCode;
    }
}
