package com.google.android.gms.location;

/**
 * Stand-in for play services' LocationRequest (the library can't be had), with its obfuscated
 * member names: a() create, a(long) interval, b(long) fastest interval, a(int) priority.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = 102;

    public static LocationRequest a() {
        return new LocationRequest();
    }

    public LocationRequest a(long interval) {
        // No check here; the library throws IllegalArgumentException for a negative interval.
        this.interval = interval;
        return this;
    }

    public LocationRequest b(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
