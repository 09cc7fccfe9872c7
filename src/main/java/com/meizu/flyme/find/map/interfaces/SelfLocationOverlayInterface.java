/*
 * Overlay for the user's own position: switch it on or off, refresh it, read it as a geographic or
 * screen point, and set its angle.
 */
package com.meizu.flyme.find.map.interfaces;

import android.graphics.Point;

public interface SelfLocationOverlayInterface<GeoPoint, Overlay> extends OverlayInterface<GeoPoint, Overlay>{
	public void disableMyLocation();
	public void enableMyLocation();
	public void refreshMyLocation();
	public GeoPoint getMyLocation();
	public Point getMyLocationPoint();
	public void setAngle(float angle);
}
