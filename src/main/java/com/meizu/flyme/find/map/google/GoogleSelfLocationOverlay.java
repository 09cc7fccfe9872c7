/*
 * Shows the user's own position through the add-on's MyLocationOverlay. A private subclass sends
 * each position draw to the base class's drawMyLocation instead of the default drawing.
 * enableMyLocation and disableMyLocation start and stop the inner overlay's location updates. The
 * position getters read the inner overlay's last fix, which is null until one arrives.
 */
package com.meizu.flyme.find.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.meizu.flyme.find.map.SelfLocationOverlay;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;

public class GoogleSelfLocationOverlay extends SelfLocationOverlay<GeoPoint, Overlay> {
    
    private class GoogleInnerOverlay extends MyLocationOverlay {
        
        public GoogleInnerOverlay(Context context, MapView mapView) {
            super(context, mapView);
        }
        
        protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
                GeoPoint myLocation, long when) {
            GoogleSelfLocationOverlay.this.drawMyLocation(canvas, lastFix, myLocation, when);
        }
        
    }
    
    private final GoogleInnerOverlay mInnerOverlay;
    
    public GoogleSelfLocationOverlay(Context context, MapViewInterface<GeoPoint, Overlay> mapView) {
        super(context, mapView);
        // The cast needs the wrapper's real view to be a MapView, which GoogleMapViewImpl
        // guarantees because its constructor rejects any other view.
        mInnerOverlay = new GoogleInnerOverlay(context, (MapView)mapView.getRealMapView());
    }
    
    public Overlay getRealOverlay() {
        return mInnerOverlay;
    }
    
    public GeoPoint getMyLocation() {
        return mInnerOverlay.getMyLocation();
    }
    
    public Point getMyLocationPoint() {
        GeoPoint myLocation = mInnerOverlay.getMyLocation();
        if (myLocation != null) {
            // Packs latitude into x and longitude into y, both in microdegrees, so the Point is
            // not a screen position.
            return new Point(myLocation.getLatitudeE6(), myLocation.getLongitudeE6());
        } else {
            return null;
        }
    }
    
    /**
     * Does nothing here, since MyLocationOverlay updates its fix through its own location listener
     * once enabled.
     */
    public void refreshMyLocation() {
    }
    
    public void enableMyLocation() {
        mInnerOverlay.enableMyLocation();
    }
    
    public void disableMyLocation() {
        mInnerOverlay.disableMyLocation();
    }
}
