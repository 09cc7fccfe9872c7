/*
 * Adapts device location markers to the Google Maps add-on's itemized overlay by wrapping a
 * private ItemizedOverlay subclass that reads its items straight from the inherited mOverlayItems
 * list. generateOverlayItem turns a location into an item whose real OverlayItem the inner overlay
 * hands back from createItem, and populate rebuilds the inner overlay's item cache from that list.
 * The inner overlay draws the markers, passes taps to the base class's handleTap, and watches raw
 * touches to zoom in on a double tap. reAddMark swaps in a fresh inner overlay whose marker
 * depends on the location state.
 */
package com.meizu.flyme.find.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.map.BaseLocationOverlay;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;
import com.meizu.flyme.find.util.Utility;

public class GoogleLocationOverlay extends BaseLocationOverlay<GeoPoint, Overlay> {
    
    private InnerOverlay mInnerOverlay;
    private long mSystemTime;
    private int mLastX;
    private int mLastY;
    private Drawable mDrawable;
    
    public GoogleLocationOverlay(Context context,
            MapViewInterface<GeoPoint, Overlay> mapView,
            Drawable drawable, boolean locationService) {
        super(context, mapView, drawable, locationService);
        mInnerOverlay = new InnerOverlay(drawable);
        mDrawable = drawable;
        populate();
    }
    
    protected void populate() {
        mInnerOverlay.populateImpl();
    }
    
    public OverlayItemInterface generateOverlayItem(DeviceLocationInfo info) {
        // GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated; a
        // latitude of 22.5 becomes 22500000.
        GeoPoint point = new GeoPoint((int)(info.latitude * 1E6), (int)(info.longitude * 1E6));
        GoogleOverlayItem item = new GoogleOverlayItem(mContext, mMapView, info, point);
        return item;
    }
    
    @Override
    public void reAddMark(DeviceLocationInfo info) {
        mDrawable = Utility.getPointDrawable(mContext, info.locationState);
        // From here getRealOverlay returns this new instance, and the earlier one is no longer
        // referenced by this object.
        mInnerOverlay = new InnerOverlay(mDrawable);
    }
    
    @Override
    public Overlay getRealOverlay() {
        return mInnerOverlay;
    }
    
    @Override
    public Point getPoint() {
        // Returns the same fixed coordinates on every call, whatever items the overlay holds.
        Point point = new Point(22375370, 113564350);
        return point;
    }
    
    private class InnerOverlay extends com.google.android.maps.ItemizedOverlay<OverlayItem> {
        
        public InnerOverlay(Drawable drawable) {
            // boundCenterBottom sets the drawable's bounds so its bottom center, not its top left,
            // sits on each item's point.
            super(boundCenterBottom(drawable));
        }
        
        protected OverlayItem createItem(int i) {
            // The cast holds for items made by generateOverlayItem, whose real item is an
            // OverlayItem.
            return (OverlayItem) mOverlayItems.get(i).getRealItem();
        }
        
        public int size() {
            return mOverlayItems.size();
        }
        
        @Override
        public void draw(android.graphics.Canvas canvas,
                com.google.android.maps.MapView mapView,
                boolean shadow) {
            // The map calls draw once with shadow true and once with false; forcing false means no
            // shadow is drawn, and markers and onDraw run on both passes.
            super.draw(canvas, mapView, false);
            onDraw(canvas);
        }
        
        public boolean onTap(GeoPoint p, MapView mapView) {
            // Default ItemizedOverlay tap handling runs only when the base class's handleTap
            // accepts the tap; otherwise the tap is reported as not handled.
            if (handleTap(p)) {
                return super.onTap(p, mapView);
            } else {
                return false;
            }
        }
        
        protected boolean onTap(int index) {
            if (handleTap(index)) {
                return super.onTap(index);
            } else {
                return false;
            }
        }
        
        public boolean onTouchEvent(MotionEvent e, MapView mapView) {
            switch (e.getAction()) {
            
                case MotionEvent.ACTION_UP:
                    // The release time and position become the reference that the next ACTION_DOWN
                    // is measured against.
                    mSystemTime = System.currentTimeMillis();
                    mLastX = (int) e.getX();
                    mLastY = (int) e.getY();
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A second tap close in time and place to the last one zooms in
                    if (System.currentTimeMillis() - mSystemTime < ViewConfiguration
                            .getDoubleTapTimeout() && Math.abs(e.getX() - mLastX) < 50.0f
                            && Math.abs(e.getY() - mLastY) < 50.0f) {
                        mMapView.mapZoomIn();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            
            // Returning false in every case leaves the event for other overlays and the MapView,
            // so panning still works.
            return false;
        }
        
        public void populateImpl() {
            // ItemizedOverlay.populate is protected, so this gives the outer class a way to
            // rebuild the item cache through size and createItem.
            super.populate();
        }
    }
    
}
