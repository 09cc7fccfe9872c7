/*
 * Base contract that lets a wrapped overlay hand back the map library's own overlay object.
 */
package com.meizu.flyme.find.map.interfaces;

public interface OverlayInterface<GeoPoint, Overlay> {
	public Overlay getRealOverlay();
}
