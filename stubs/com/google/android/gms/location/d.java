package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for play services' LocationListener under its obfuscated name (the library can't be
 * had).
 */
public interface d {
    void a(Location location);
}
