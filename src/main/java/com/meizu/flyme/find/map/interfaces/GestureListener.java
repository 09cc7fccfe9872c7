/*
 * Callback for a single tap on a map overlay item, passing the item and the tapped point.
 */
package com.meizu.flyme.find.map.interfaces;

public interface GestureListener<GeoPoint, Overlay> {
    public abstract void onSingleTap(OverlayItemInterface<GeoPoint, Overlay> item, GeoPoint point);
}
