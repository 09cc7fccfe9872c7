/*
 * Shows the map through the Baidu SDK for the base fragment. onCreate builds a MapView with zoom
 * controls, compass, overlook and rotate gestures turned off, and sends map and marker clicks back
 * to the base class. It then sets up the location client and marks the fragment ready, so
 * showItem, showPoint and enableLocation act at once. Markers added here go to putOverlay keyed by
 * the Marker object, which lets marker clicks and removeOverlay find their item again. Location
 * fixes flow from the client's listener into lastLocation and the map's own-location layer, with
 * direction taken from the base class's sensor azimuth.
 */
package com.meizu.flyme.find.geo;

import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.meizu.flyme.find.R;

/**
 * 百度地图的Fragment类型
 */
public class BaiduMapFragment extends BaseMapFragment
        implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;

    private LocationClient locationClient;
    /**
     * Reused for every fix, so each fix overwrites the latitude, longitude, accuracy and direction
     * set by the previous one.
     */
    private MyLocationData.Builder locationBuilder;
    /**
     * Latest fix, null until the first one arrives; read by getLocationPoint.
     */
    private BDLocation lastLocation;
    /**
     * Remembers the caller's choice so onResume can restart the client that onPause always stops.
     */
    private boolean locationEnabled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized with the application context before the MapView below is
        // constructed.
        SDKInitializer.initialize(this.getActivity().getApplicationContext());
        BaiduMapOptions options = new BaiduMapOptions();
        options.mapType(BaiduMap.MAP_TYPE_NORMAL)
                .zoomControlsEnabled(false)
                .compassEnabled(false)
                .overlookingGesturesEnabled(false)
                .rotateGesturesEnabled(false)
        ;
        // The view is built here, in onCreate, because the base onCreateView asks getMapView for
        // it. initLocation also dereferences baiduMap, so this must run first.
        mapView = new MapView(this.getActivity(), options);
        baiduMap = mapView.getMap();

        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        initLocation();
        // Set last, once the map and location client exist; from here base calls act directly
        // instead of queueing or being dropped.
        ready = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onPreDraw() {
        // whenever the layout changes, update our overlay list
        if (baiduMap != null) {
            // Runs before every draw; the base class throttles by refreshInterval and re-projects
            // each overlay view. baiduMap is null after onDestroy, which skips the refresh, and
            // returning true lets the draw go ahead.
            refreshOverlays(refreshInterval);
        }
        return true;
    }

    @Override
    protected View getMapView() {
        return mapView;
    }

    @Override
    protected Point toScreenPoint(GeoPoint point) {
        // Null comes back when the projection is not available yet or the point is null;
        // refreshOverlays then skips that overlay for this pass.
        Projection projection = baiduMap.getProjection();
        return projection != null && point != null
                ? projection.toScreenLocation(new LatLng(point.latitude, point.longitude))
                : null;
    }

    @Override
    public void removeOverlay(Object key) {
        // Keys are the Marker objects stored by putOverlay; a key of any other type is ignored.
        if (key instanceof Marker) {
            ((Marker) key).remove();
        }
    }

    @Override
    protected float getZoomLevel() {
        return baiduMap.getMapStatus().zoom;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();

        // The client was stopped in onPause and is restarted only if location had been turned on.
        if (locationClient != null && locationEnabled) {
            locationClient.start();
        }
    }

    @Override
    public void onPause() {
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Must run while baiduMap and locationClient are still set, because setLocationEnabled
        // dereferences both without a check.
        setLocationEnabled(false);

        mapView.onDestroy();   //mapView.onDestroy()调用后，不可以再用百度地图功能
        mapView = null;
        baiduMap = null;
        super.onDestroy();
    }

    @Override
    protected void addLocationItem(MapItem mapItem, MapOverlay overlay) {
        LatLng latLng = new LatLng(mapItem.latitude, mapItem.longitude);
        // Anchor 0.5, 0.5 centres the icon on the item's position.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(mapItem.getIconResource());
        MarkerOptions option = new MarkerOptions().anchor(0.5f, 0.5f).
                zIndex(9).draggable(false).
                position(latLng).icon(descriptor);
        Log.d("BaiduMapFragment", "addLocationItem　options=" + option);
        if (baiduMap != null) {
            Log.d("BaiduMapFragment", "addLocationItem　map=" + baiduMap);
            // The returned Marker becomes the key in putOverlay, so marker clicks and
            // clearOverlays map it back to the item. With no map the item is dropped untracked.
            Marker marker = (Marker) baiduMap.addOverlay(option);
            putOverlay(mapItem, marker, overlay);
        }
    }

    @Override
    protected void animateTo(GeoPoint point, float zoom) {
        LatLng latLng = new LatLng(point.latitude, point.longitude);
        if (baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    @Override
    protected void setLocationEnabled(boolean enabled) {
        // Both branches dereference baiduMap and locationClient unchecked, so onCreate must have
        // run; enableLocation guards this with ready.
        locationEnabled = enabled;
        if (enabled) {
            baiduMap.setMyLocationEnabled(true);
            locationClient.start();
        } else {
            locationClient.stop();
            baiduMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public Point getLocationPoint() {
        if (lastLocation != null) {
            // Packs latitude into x and longitude into y as micro-degrees: 39.915, 116.404 gives
            // Point(39915000, 116404000).
            return new Point((int) (lastLocation.getLatitude() * 1E6),
                    (int) (lastLocation.getLongitude() * 1E6));
        }
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Every tracked overlay is told about the tap through the base onMapTap.
        onMapTap();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Hides the overlay tied to this marker's item; returning false leaves the click
        // unconsumed.
        hideOverlay(marker);
        return false;
    }

    private void initLocation() {
        locationBuilder = new MyLocationData.Builder();
        locationClient = new LocationClient(this.getActivity().getApplicationContext());
        BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Fixes can still arrive after onDestroy nulled the map; they are dropped here.
                if (mapView == null) {
                    Log.w("BaiduMapFragment", "Map view has destroyed.");
                    return;
                }
                if (bdLocation == null) {
                    Log.w("BaiduMapFragment", "location data is null");
                    return;
                }
                // Stored for getLocationPoint, then pushed to the own-location layer. Accuracy is
                // a fixed 73 whatever the fix reports, and direction is the current sensor azimuth
                // in degrees.
                lastLocation = bdLocation;
                locationBuilder.latitude(bdLocation.getLatitude());
                locationBuilder.longitude(bdLocation.getLongitude());
                locationBuilder.accuracy(73.0F);
                locationBuilder.direction(getAzimuth());
                baiduMap.setMyLocationData(locationBuilder.build());
            }
        };
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes are requested in bd09ll coordinates and passed to the map unchanged.
        option.setCoorType("bd09ll");
        // Requests a fix every 5000 ms (5 seconds), or every timeout, while the client runs.
        option.setScanSpan(timeout > 0 ? timeout : 5000);
        // timeout is read only here, in onCreate, so setTimeout has to be called before the
        // fragment is created.
        locationClient.setLocOption(option);

        // NORMAL mode with direction enabled draws the custom icon at each fix without moving the
        // camera.
        MyLocationConfiguration locationConfiguration =
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                        BitmapDescriptorFactory.fromResource(R.drawable.a0p));
        baiduMap.setMyLocationConfiguration(locationConfiguration);
    }
}
