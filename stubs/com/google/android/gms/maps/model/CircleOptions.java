package com.google.android.gms.maps.model;

/**
 * Stand-in for play services' CircleOptions (the library can't be had), with its obfuscated
 * member names: a(LatLng) centre, a(int) stroke colour, b(int) fill colour, a(float) stroke width.
 */
public class CircleOptions {
    LatLng center;
    int strokeColor = 0xFF000000;
    int fillColor;
    float strokeWidth = 10f;
    /**
     * No option sets this, so a circle starts with radius 0 until the circle's own setter is
     * called; the library's options have radius(double).
     */
    double radius;

    public CircleOptions a(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions a(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions b(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions a(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
