/*
 * Ties one device's location record to its popup view and its accuracy-circle drawer. The serial
 * and the location state are read from the record. Popup calls go through the map view given at
 * construction, while the point used for placement comes from getPoint(), which a subclass
 * supplies.
 */
package com.meizu.flyme.find.map;

import android.content.Context;
import android.graphics.Canvas;

import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;

public abstract class BaseOverlayItem<GeoPoint, Overlay> implements OverlayItemInterface<GeoPoint, Overlay> {
    private Context mContext;
    private MapViewInterface<GeoPoint, Overlay> mMapView;
    private LocationPopup<GeoPoint, Overlay> mLocationPopup;
    private DeviceLocationInfo mFlyMeInfo;
    private LocationOverlayItem mLocationOverlayItem;

    public BaseOverlayItem(Context context, MapViewInterface<GeoPoint, Overlay> mapView, DeviceLocationInfo info,
            GeoPoint point) {
        mFlyMeInfo = info;
        mContext = context;
        mMapView = mapView;
        mLocationOverlayItem = new LocationOverlayItem();
        // Only location state 1 counts as success, which makes the circle blue; every other state
        // draws it gray.
        mLocationOverlayItem.setLocatSuccess(mFlyMeInfo.locationState == 1);
        mLocationPopup = new LocationPopup<GeoPoint, Overlay>(mContext, info);
    }

    @Override
    public String getSn() {
        return mFlyMeInfo.sn;
    }

    @Override
    public void destroyPopup() {
        mMapView.removeView(mLocationPopup.mPopup);
        // After this the popup is null, so showPopup, updatePopup, updateLocationTime and
        // hidePopup must not be called on this item again.
        mLocationPopup = null;
    }

    @Override
    public boolean showPopup() {
        mLocationPopup.show(getPoint(), mMapView);
        return true;
    }

    @Override
    public void updatePopup() {
        if (mLocationPopup.isShowing()) {
            mLocationPopup.updatePositionIfNeed(getPoint(), mMapView);
        }
    }

    @Override
    public void updateLocationTime() {
        mLocationPopup.updateLocateTime();
    }

    @Override
    public void hidePopup() {
        // State 0 means still locating, and the popup is kept visible in that state.
        if (mFlyMeInfo.locationState != 0) {
            mLocationPopup.hide();
        }
    }

    @Override
    public void updateRadius(int zoomlevel) {
        mLocationOverlayItem.updateRadius(zoomlevel);
    }

    @Override
    public void draw(Canvas canvas, int x, int y) {
    }
}
