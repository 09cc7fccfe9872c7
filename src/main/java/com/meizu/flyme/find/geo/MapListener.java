/*
 * Lets callers drive a map fragment: show items or points, toggle own location, read it, and clear
 * overlays.
 */
package com.meizu.flyme.find.geo;

import android.graphics.Point;

/**
 * Map listener
 */
public interface MapListener {
    void showItem(MapItem mapItem, MapOverlay mapOverlay);

    void showPoint(GeoPoint point, float zoom);

    void enableLocation(boolean enable);

    Point getLocationPoint();

    void clearOverlays();
}
