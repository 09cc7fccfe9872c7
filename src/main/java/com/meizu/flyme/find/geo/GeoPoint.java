/*
 * Mutable pair of latitude and longitude doubles, both set by the constructor.
 */
package com.meizu.flyme.find.geo;

public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
