package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import standin.MapCanvas;

/**
 * Stand-in for play services' Projection under its obfuscated name (the library can't be had):
 * Web Mercator around the camera's target and zoom, in the map view's pixels; a(LatLng) is
 * toScreenLocation.
 */
public class f {
    private final c map;

    f(c map) {
        this.map = map;
    }

    public Point a(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return MapCanvas.toScreen(latLng.latitude, latLng.longitude, map.target.latitude,
                map.target.longitude, map.zoom, map.view.getWidth(), map.view.getHeight());
    }

    /** fromScreenLocation */
    public LatLng a(Point point) {
        double[] ll = MapCanvas.fromScreen(point.x, point.y, map.target.latitude, map.target.longitude,
                map.zoom, map.view.getWidth(), map.view.getHeight());
        return new LatLng(ll[0], ll[1]);
    }
}
