package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import standin.MapCanvas;

/**
 * Stand-in for play services' Circle under its obfuscated name (the library can't be had):
 * a(LatLng) setCenter, a(double) setRadius in metres.
 */
public class d extends Shape {
    private LatLng center;
    private double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    public d(CircleOptions options, Host host) {
        super(host);
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    public void a(LatLng center) {
        this.center = center;
        changed();
    }

    public void a(double radius) {
        this.radius = radius;
        changed();
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    /**
     * Play services' Circle has no draw method; this stub draws itself, turning the metre radius
     * into pixels at the zoom.
     */
    @Override
    public void draw(Canvas canvas, Point at, float zoom, Context context) {
        if (at != null && center != null) {
            MapCanvas.drawCircle(canvas, at, MapCanvas.metresToPixels(radius, center.latitude, zoom),
                    fillColor, strokeColor, strokeWidth);
        }
    }
}
