/*
 * Shows the phone's own position on the Baidu map. A LocationClient reports fixes to
 * MyLocationListenner, which copies them into one shared LocationData, passes it to a
 * MyLocationOverlay subclass and refreshes the map. enableMyLocation and disableMyLocation start
 * and stop the client, and refreshMyLocation asks for a fix. isFirstLoc stays true until the first
 * fix arrives, and getMyLocationPoint returns null until then.
 */
package com.meizu.flyme.find.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.SelfLocationOverlay;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;

public class BaiduSelfLocationOverlay extends SelfLocationOverlay<GeoPoint,Overlay> {

    private final BaiduInnerOverlay mInnerOverlay;
    private MapViewInterface<GeoPoint,Overlay> mMapView;
    /**
     * A single object is reused for every fix; the listener changes it in place and hands the same
     * instance back to the overlay.
     */
    private LocationData mLocData;
    private LocationClient mLocClient;

    public BaiduSelfLocationOverlay(Context context,MapViewInterface<GeoPoint,Overlay> mapView) {
        super(context,mapView);
        mMapView = mapView;
        mInnerOverlay = new BaiduInnerOverlay(context,(MapView)mapView.getRealMapView());
        mLocClient = new LocationClient(context);
        mLocData = new LocationData();
        // myListener is an instance field declared further down, and field initialisers run before
        // this constructor body, so it is already set here.
        mLocClient.registerLocationListener(myListener);
        // The client is configured for GPS, bd09ll coordinates and a scan every 1000 ms, but
        // nothing is requested until enableMyLocation calls start.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mInnerOverlay.setData(mLocData);
        mInnerOverlay.enableCompass();
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_location_trigon);
        // The marker is given bounds at its intrinsic size with the origin at its top-left corner
        // before the overlay uses it.
        drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight() );
        mInnerOverlay.setMarker(drawable);

        mMapView.onRefresh();
    }

    @Override
    public GeoPoint getMyLocation() {
        LocationData locationData = mInnerOverlay.getMyLocation();
        // Converts degrees to microdegrees with truncation; for example, 22.5 becomes 22500000.
        GeoPoint geoPoint = new GeoPoint((int) (locationData.latitude * 1E6), (int) (locationData.longitude * 1E6));
        return geoPoint;
    }

    @Override
    public Point getMyLocationPoint() {
        LocationData point = mInnerOverlay.getMyLocation();
        // Returns null until the first fix has been received or when the overlay holds no data;
        // otherwise it packs latitude into x and longitude into y, both in microdegrees.
        return !isFirstLoc&&point!=null?new Point((int)(point.latitude*1E6),(int)(point.longitude*1E6)):null;
    }

    @Override
    public void enableMyLocation() {
        mLocClient.start();
        mMapView.onRefresh();
    }

    @Override
    public Overlay getRealOverlay() {
        return mInnerOverlay;
    }

    @Override
    public void refreshMyLocation() {
        mLocClient.requestLocation();
    }

    @Override
    public void disableMyLocation() {
        mLocClient.stop();
        mMapView.onRefresh();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {

                mLocData.latitude = location.getLatitude();
                mLocData.longitude = location.getLongitude();
                // Accuracy is set to the fixed value 73 for every fix.
                mLocData.accuracy = 73;
                // Direction comes from mAngle, kept by the SelfLocationOverlay base class, not
                // from the location fix.
                mLocData.direction = mAngle;
                Log.d("BaiduMap", "sensor changed:"+mAngle);
                mInnerOverlay.setData(mLocData);

                // Only the first fix switches the overlay to NORMAL location mode; later fixes
                // just update its data.
                if (isFirstLoc) {
                    Log.d("LocationOverlay", "receive location, animate to it");
                    mInnerOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
                }
                // Cleared after the check so the branch above runs once per overlay instance and
                // getMyLocationPoint starts returning points.
                isFirstLoc = false;
                mMapView.onRefresh();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
            //Dontcare
        }
    }

    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Starts true, and only the listener clears it, on the first non-null fix.
     */
    boolean isFirstLoc = true;


    /**
     * Adds no behaviour to MyLocationOverlay, and only the map view is passed to the SDK
     * constructor.
     */
    private class BaiduInnerOverlay extends MyLocationOverlay {

        public BaiduInnerOverlay(Context context,MapView mapView) {
            super(mapView);
        }
    }
}
