package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for play services' MapsInitializer under its obfuscated name (the library can't be
 * had): initialize fails with the not-available exception when play services are missing.
 */
public class e {
    public static void a(Context context) throws com.google.android.gms.common.c {
        int status = com.google.android.gms.common.d.a(context);
        if (status != com.google.android.gms.common.d.SUCCESS) {
            throw new com.google.android.gms.common.c(status);
        }
    }
}
