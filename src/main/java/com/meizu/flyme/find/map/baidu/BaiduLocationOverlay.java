/*
 * Adapts the shared device-marker logic in BaseLocationOverlay to a Baidu ItemizedOverlay. Device
 * locations become BaiduOverlayItem objects through generateOverlayItem. Each add or remove
 * updates both the base class's item collection and the inner Baidu overlay. The inner overlay
 * reads its items and its count back from mOverlayItems, so the two must stay in step. Taps on the
 * Baidu overlay go to the base class's handleTap before the SDK's own tap handling.
 */
package com.meizu.flyme.find.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.map.BaseLocationOverlay;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;
import com.meizu.flyme.find.util.Utility;

public class BaiduLocationOverlay extends BaseLocationOverlay<GeoPoint,Overlay> {

    /**
     * getRealOverlay returns whichever instance this field holds at call time, and reAddMark
     * replaces it with a new one.
     */
    private InnerOverlay mInnerOverlay;
    private Drawable mDrawable;
    public BaiduLocationOverlay(Context context,MapViewInterface<GeoPoint,Overlay> mapView,
            Drawable drawable,boolean isDialogOverlay) {
        super(context, mapView,drawable,isDialogOverlay);
        mInnerOverlay = new InnerOverlay(drawable,(MapView)mapView.getRealMapView());
        mDrawable = drawable;
        populate();
    }


    protected void populate() {
        mInnerOverlay.populateImpl();
    }

    /**
     * 把地图查询到的经纬度数据转换成指定的资源数据
     */
    @Override
    public OverlayItemInterface generateOverlayItem(DeviceLocationInfo loc) {
        // Converts decimal degrees to the integer microdegrees GeoPoint takes, truncating toward
        // zero; for example, latitude 22.5 becomes 22500000.
        GeoPoint point = new GeoPoint((int)(loc.latitude*1E6),(int)(loc.longitude*1E6));
        BaiduOverlayItem item = new BaiduOverlayItem(mContext,mMapView,loc,point);
        return item;
    }

    @Override
    public void reAddMark(DeviceLocationInfo loc){
        // The marker image is chosen from the location state, and a fresh inner overlay is built
        // with it; the previous instance is no longer referenced here.
        mDrawable = Utility.getPointDrawable(mContext, loc.locationState);
        mInnerOverlay= new InnerOverlay(mDrawable,(MapView)mMapView.getRealMapView()) ;
    }

    @Override
    public Point getPoint() {
        Point point = new Point(22377809 , 113575889);
        return point;
    }

    @Override
    public Overlay getRealOverlay() {
        return mInnerOverlay;
    }

    @Override
    public void addItem(DeviceLocationInfo loc) {
        super.addItem(loc);
        // Looks up the item the base class just stored under loc.sn, so the Baidu overlay receives
        // that same OverlayItem instance.
        OverlayItemInterface<GeoPoint,Overlay> item = getOverlayItem(loc.sn);
        if(item != null)
            mInnerOverlay.addItem((OverlayItem)item.getRealItem());
    }

    @Override
    public void addItem(OverlayItemInterface item) {
        super.addItem(item);
        if(item != null)
            mInnerOverlay.addItem((OverlayItem)item.getRealItem());
    }

    @Override
    public void removeAllItem() {
        super.removeAllItem();
        mInnerOverlay.removeAll();
    }

    @Override
    public void removeItem(String sn){
        // The lookup runs before super.removeItem so the Baidu-side item can still be found and
        // taken out of mInnerOverlay.
        OverlayItemInterface<GeoPoint,Overlay> item = getOverlayItem(sn);
        if(item != null)
            mInnerOverlay.removeItem((OverlayItem)item.getRealItem());
        super.removeItem(sn);
    }

    private class InnerOverlay extends ItemizedOverlay<OverlayItem> {

        public InnerOverlay(Drawable marker,MapView mapView) {
            super(marker, mapView);
        }

        @Override
        protected OverlayItem createItem(int i) {
            // Indexes the base class's mOverlayItems, so i must stay below size(), which reads the
            // same list.
            return (OverlayItem)mOverlayItems.get(i).getRealItem();
        }

        @Override
        public int size() {
            return mOverlayItems.size();
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mv) {
            boolean ret = handleTap(pt);
            // The SDK's default tap handling runs only when handleTap returns true, because &&
            // short-circuits otherwise.
            return ret&&super.onTap(pt,mv);
        }

        @Override
        protected boolean onTap(int index) {
            boolean ret = handleTap(index);
            return ret&&super.onTap(index);
        }
        
        public void populateImpl(){
        }
    }
}
