package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the old (2.x) Baidu map SDK's Projection (the SDK can't be had): between
 * micro-degree points and the map view's pixels.
 */
public interface Projection {
    /** Fills and returns out, or a new Point when out is null. */
    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);
}
