/*
 * One marker on a location overlay: its geographic point and serial string, drawing itself on a
 * canvas, and a popup that can be shown, hidden, refreshed or destroyed.
 */
package com.meizu.flyme.find.map.interfaces;

import android.graphics.Canvas;

public interface OverlayItemInterface<GeoPoint, Overlay>{
	public GeoPoint getPoint();
	public String getSn();
	public void draw(Canvas canvas, int width, int height);
	public boolean showPopup();
	public void destroyPopup();
	public void hidePopup();
	public Object getRealItem();
	public void updatePopup();
	public void updateRadius(int time);
	public void updateLocationTime();
}
