/*
 * Pairs a device's location with an add-on OverlayItem at the same point. GoogleLocationOverlay's
 * inner overlay draws and taps the OverlayItem it gets back from getRealItem.
 */
package com.meizu.flyme.find.map.google;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.map.BaseOverlayItem;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;

public class GoogleOverlayItem extends BaseOverlayItem<GeoPoint, Overlay> {
    
    private final OverlayItem mItem;
    private Context mContext;
    
    public GoogleOverlayItem(Context context, MapViewInterface<GeoPoint, Overlay> mapView,
            DeviceLocationInfo info, GeoPoint localPoint) {
        super(context, mapView, info, localPoint);
        mContext = context;
        mItem = new OverlayItem(localPoint, null, null);
        // With no marker of its own, the item is drawn with the overlay's drawable.
        mItem.setMarker(null);
        
    }
    
    public GeoPoint getPoint() {
        return mItem.getPoint();
    }
    
    public Object getRealItem() {
        return mItem;
    }
    
}
