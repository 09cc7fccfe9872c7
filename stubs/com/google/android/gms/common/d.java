package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for play services' GooglePlayServicesUtil under its obfuscated name (the library can't
 * be had): services are available when the play services package is installed on the device.
 */
public class d {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    /** isGooglePlayServicesAvailable: SUCCESS (0) or SERVICE_MISSING (1). */
    public static int a(Context context) {
        // Only whether the package is installed is checked; the library also returns other codes
        // for an outdated, disabled or invalid install.
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
