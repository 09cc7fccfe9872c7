/*
 * Hides a concrete map view behind generic point and overlay types. Callers can add and remove
 * overlays, move and zoom the camera, convert between geographic points and screen pixels, and
 * place child views at points. The Impl methods take the host's lifecycle callbacks (resume,
 * pause, save and restore state, destroy), and getRealMapView exposes the underlying Android view.
 */
package com.meizu.flyme.find.map.interfaces;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

public interface MapViewInterface<GeoPoint, Overlay>{
	public void addOverlay(OverlayInterface<GeoPoint, Overlay> overlay);
	public boolean containsOverlay(OverlayInterface<GeoPoint, Overlay> overlay);
	public void removeOverlay(OverlayInterface<GeoPoint, Overlay> overlay);
	public void mapZoomIn();
	public void animateTo(GeoPoint p);
	public void setCenter(int x, int y);
	public GeoPoint fromPixels(int x, int y);
	public Point toPixels(GeoPoint p);
	public void setClickable(boolean clickable);
	public void setOnPreDrawListener(ViewTreeObserver.OnPreDrawListener listener);
	public void reAddView(View v, GeoPoint point);
	public void removeView(View v);
	public View getRealMapView();
	public void onRefresh();
	public void setZoom(int i);
	public void invalidate();
	public float getZoomLevelImpl();
	public int getMaxZoomLevel();
	public void onResumeImpl();
	public void onPauseImpl();
	public void onSaveInstanceStateImpl(Bundle outState);
	public void onRestoreInstanceStateImpl(Bundle savedInstanceState);
	public void onDestroyImpl();
}
