/*
 * A contract for an overlay that holds device-location markers, generic over the map library's
 * point and overlay types. Its items can be built from location info, added, read by index,
 * removed one at a time by serial string or all at once, and refreshed. Taps on items go to the
 * registered gesture listener.
 */
package com.meizu.flyme.find.map.interfaces;

import android.graphics.Canvas;
import android.graphics.Point;

import com.meizu.flyme.find.DeviceLocationInfo;

public interface LocationOverlayInterface<GeoPoint, Overlay> extends OverlayInterface<GeoPoint, Overlay>{
	public void addItem(DeviceLocationInfo info);
	public void addItem(OverlayItemInterface<GeoPoint, Overlay> item);
	public void setGestureListener(GestureListener<GeoPoint, Overlay>  listener);
	public OverlayItemInterface<GeoPoint, Overlay>  generateOverlayItem(DeviceLocationInfo info);
	public int size();
	public OverlayItemInterface<GeoPoint, Overlay> getOverlayItem(int i);
	public void removeItem(String sn);
	public void updateAllItem();
	public void removeAllItem();
	public void reAddMark(DeviceLocationInfo info);
	public Point getPoint();
	public void onDraw(Canvas canvas);
}
