package com.google.android.gms.common;

/**
 * Stand-in for play services' ConnectionResult under its obfuscated name (the library can't be
 * had): why a connection failed.
 */
public class a_2 {
    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
