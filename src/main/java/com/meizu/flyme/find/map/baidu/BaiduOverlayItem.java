/*
 * Wraps one device location as a Baidu OverlayItem at a given GeoPoint and exposes it through
 * getRealItem, which is how BaiduLocationOverlay adds it to its Baidu overlay.
 */
package com.meizu.flyme.find.map.baidu;

import android.content.Context;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.map.BaseOverlayItem;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;

public class BaiduOverlayItem extends BaseOverlayItem<GeoPoint, Overlay> {

    private final OverlayItem mItem;
    private Context mContext;

    public BaiduOverlayItem(Context context,
            MapViewInterface<GeoPoint, Overlay> mapView, DeviceLocationInfo loc,
            GeoPoint point) {
        super(context, mapView, loc, point);
        mContext = context;
        // Title, snippet and per-item marker are all left null, so the item carries only its
        // position and the anchor setting.
        mItem = new OverlayItem(point, null, null);
        mItem.setAnchor(2);
        mItem.setMarker(null);
    }

    @Override
    public GeoPoint getPoint() {
        // Reads the point back from the Baidu item, which was built from the constructor's point.
        return mItem.getPoint();
    }

    @Override
    public Object getRealItem() {
        return mItem;
    }
}
