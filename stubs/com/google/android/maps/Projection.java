package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps v1 library's Projection (the library can't be had).
 */
public interface Projection {
    /** Fills and returns out, or a new Point when out is null. */
    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);
}
