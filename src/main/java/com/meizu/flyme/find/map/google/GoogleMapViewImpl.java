/*
 * Puts a Google Maps add-on MapView behind the app's MapViewInterface, passing zoom, centering,
 * projection, overlay and child-view calls to the MapView and its controller. The constructor
 * accepts only a MapView and registers a single pre-draw listener for the view's lifetime. That
 * listener forwards to whatever setOnPreDrawListener last stored, so callers can swap or clear the
 * callback without touching the ViewTreeObserver. The pause, resume, destroy, refresh and
 * saved-state hooks do nothing for this map.
 */
package com.meizu.flyme.find.map.google;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayInterface;

public class GoogleMapViewImpl implements MapViewInterface<GeoPoint, Overlay> {
    private static final String TAG = "GoogleMapViewImpl";
    
    private MapView mMapView;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    
    public GoogleMapViewImpl(View mapView) throws Exception {
        // A null view fails the instanceof test as well, so any view that is not a MapView ends in
        // the exception below, with the view's text in the message.
        if (mapView != null && mapView instanceof MapView) {
            mMapView = (MapView) mapView;
            ViewTreeObserver observer = mMapView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(null != mOnPreDrawListener) {
                        mOnPreDrawListener.onPreDraw();
                    }
                    // Drawing always proceeds; the forwarded listener's return value is ignored.
                    return true;
                }
            });
        } else {
            throw new Exception("Google MapViewImpl init fail:[" + mapView + "]");
        }
    }
    
    @Override
    public View getRealMapView() {
        return mMapView;
    }
    
    @Override
    public void invalidate() {
        mMapView.invalidate();
    }
    
    @Override
    public void onPauseImpl() {
    
    }
    
    @Override
    public void onResumeImpl() {
    
    }
    
    @Override
    public void onDestroyImpl() {
    
    }
    
    @Override
    public void setClickable(boolean clickable) {
        mMapView.setClickable(clickable);
    }
    
    @Override
    public void removeView(View view) {
        mMapView.removeView(view);
    }
    
    @Override
    public void reAddView(View view, GeoPoint point) {
        // BOTTOM_CENTER puts the view's bottom center on the geo point, and MODE_MAP makes the
        // view move with the map instead of staying fixed on screen.
        MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                null, MapView.LayoutParams.BOTTOM_CENTER);
        
        lp.mode = MapView.LayoutParams.MODE_MAP;
        lp.height = MapView.LayoutParams.WRAP_CONTENT;
        lp.point = point;
        // Adding a view that already has a parent throws, so a view already on this map only has
        // its layout updated.
        if(view.getParent() == mMapView) {
            mMapView.updateViewLayout(view, lp);
        } else {
            mMapView.addView(view, lp);
        }
    }
    
    @Override
    public void addOverlay(OverlayInterface<GeoPoint, Overlay> overlay) {
        // Overlays are matched by the object getRealOverlay returns, so remove and contains find
        // one only if it returns the same instance as when it was added.
        mMapView.getOverlays().add(overlay.getRealOverlay());
    }
    
    @Override
    public void removeOverlay(OverlayInterface<GeoPoint, Overlay> overlay) {
        mMapView.getOverlays().remove(overlay.getRealOverlay());
    }
    
    @Override
    public boolean containsOverlay(OverlayInterface<GeoPoint, Overlay> overlay) {
        return mMapView.getOverlays().contains(overlay.getRealOverlay());
    }
    
    @Override
    public void onSaveInstanceStateImpl(Bundle outState) {
    
    }
    
    @Override
    public void onRestoreInstanceStateImpl(Bundle savedInstanceState) {
    
    }
    
    @Override
    public float getZoomLevelImpl() {
        // The MapView's integer zoom level is widened to float to fit the interface.
        return mMapView.getZoomLevel();
    }
    
    @Override
    public int getMaxZoomLevel() {
        return mMapView.getMaxZoomLevel();
    }
    
    @Override
    public void setZoom(int nZoom) {
        mMapView.getController().setZoom(nZoom);
    }
    
    @Override
    public void onRefresh() {
    
    }
    
    @Override
    public void mapZoomIn() {
        mMapView.getController().zoomIn();
    }
    
    @Override
    public void animateTo(GeoPoint point) {
        mMapView.getController().animateTo(point);
    }
    
    @Override
    public void setCenter(int latitudeE6, int longitudeE6) {
        // Takes microdegrees, for example 22500000 for 22.5 degrees.
        mMapView.getController().setCenter(new GeoPoint(latitudeE6, longitudeE6));
    }
    
    @Override
    public Point toPixels(GeoPoint geoPoint) {
        // Passing null makes the projection create a new Point for each call.
        return mMapView.getProjection().toPixels(geoPoint, null);
    }
    
    @Override
    public GeoPoint fromPixels(int x, int y) {
        Projection pj = mMapView.getProjection();
        return pj.fromPixels(x, y);
    }
    
    @Override
    public void setOnPreDrawListener(ViewTreeObserver.OnPreDrawListener onPreDrawListener) {
        mOnPreDrawListener = onPreDrawListener;
    }
    
}
