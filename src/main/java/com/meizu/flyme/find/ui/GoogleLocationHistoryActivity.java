/*
 * Shows one past device location on a Google map by filling in the Google-specific hooks of the
 * shared LocationHistortyActivityImpl. It extends MapActivity, which the Google map view uses as
 * its host. The anonymous subclass supplies the layout, point and overlay construction and the map
 * view wrapper, and the activity forwards each lifecycle callback to it.
 */
package com.meizu.flyme.find.ui;

import android.os.Bundle;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Overlay;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.LocationHistortyActivityImpl;
import com.meizu.flyme.find.map.google.GoogleLocationOverlay;
import com.meizu.flyme.find.map.google.GoogleMapViewImpl;
import com.meizu.flyme.find.map.google.GoogleOverlayItem;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;
import com.meizu.flyme.find.util.Utility;

public class GoogleLocationHistoryActivity extends MapActivity{

    /**
     * Built at field initialization, so it is ready before onCreate forwards the first call; the
     * hooks use this activity as their Context.
     */
    private  LocationHistortyActivityImpl<GeoPoint, Overlay> mActivityImpl= new LocationHistortyActivityImpl<GeoPoint, Overlay>() {
        @Override
        protected int getContentRes() {
            return R.layout.location_item_show_google;
        }

        // Left empty, as is startMapManager: this variant creates and starts no separate map
        // manager.
        @Override
        protected void initMapActivity() {
        }

        @Override
        protected void startMapManager() {

        }

        @Override
        protected GeoPoint getGeoPoint(int lat, int lon) {
            return new GeoPoint(lat, lon);
        }

        @Override
        protected LocationOverlayInterface<GeoPoint, Overlay> getLocationOverlay() {
            return new GoogleLocationOverlay(GoogleLocationHistoryActivity.this, mMapView, Utility.getPointDrawable(GoogleLocationHistoryActivity.this, 0), true);
        }

        @Override
        protected OverlayItemInterface<GeoPoint, Overlay> getOverlayItem(DeviceLocationInfo info) {
            // Degrees become integer microdegrees, e.g. longitude 113.5 becomes 113500000; the
            // cast truncates toward zero.
            GeoPoint point = new GeoPoint((int) (info.latitude * 1E6), (int) (info.longitude * 1E6));
            return new GoogleOverlayItem(GoogleLocationHistoryActivity.this, mMapView, info, point);
        }

        @Override
        protected MapViewInterface onCreateMapViewImpl(View view) throws Exception {

            MapViewInterface mi =   new GoogleMapViewImpl(view);
            return mi;
        }
    };

    /**
     * MapActivity requires this; false reports that no route is being shown.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityImpl.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityImpl.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityImpl.onResume();
    }

    @Override
    protected void onPause() {
        // The impl pauses and is destroyed before the framework's own steps, mirroring onStart and
        // onResume, where it runs after them.
        mActivityImpl.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mActivityImpl.onDestroy();
        super.onDestroy();
    }

}
