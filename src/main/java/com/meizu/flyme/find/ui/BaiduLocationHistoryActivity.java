/*
 * Shows one past device location on a Baidu map by filling in the Baidu-specific hooks of the
 * shared LocationHistortyActivityImpl. The anonymous subclass supplies the layout, the Baidu map
 * manager setup, point and overlay construction and the map view wrapper. The activity itself only
 * forwards its lifecycle callbacks to that impl, which drives the screen.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.LocationHistortyActivityImpl;
import com.meizu.flyme.find.map.baidu.BaiduLocationOverlay;
import com.meizu.flyme.find.map.baidu.BaiduMapBuilder;
import com.meizu.flyme.find.map.baidu.BaiduMapViewImpl;
import com.meizu.flyme.find.map.baidu.BaiduOverlayItem;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;
import com.meizu.flyme.find.util.Utility;

public class BaiduLocationHistoryActivity extends Activity {
    /**
     * Created during field initialization, before onCreate, so the impl already exists when the
     * first lifecycle call is forwarded; its hooks pass this activity as the Context.
     */
    private  LocationHistortyActivityImpl<GeoPoint, Overlay> mActivityImpl= new LocationHistortyActivityImpl<GeoPoint, Overlay>() {
        @Override
        protected int getContentRes() {
            return R.layout.location_item_show_baidu;
        }

        @Override
        protected void initMapActivity() {
            // Creates the Baidu map manager bound to this activity; starting it is a separate
            // hook, startMapManager.
            BaiduMapBuilder.getInstance().createBMapManager(BaiduLocationHistoryActivity.this);
        }

        @Override
        protected void startMapManager() {
            BaiduMapBuilder.getInstance().startMapManager();
        }

        @Override
        protected GeoPoint getGeoPoint(int lat, int lon) {
            return new GeoPoint(lat, lon);
        }

        @Override
        protected LocationOverlayInterface<GeoPoint, Overlay> getLocationOverlay() {
            // mMapView belongs to the impl, so the overlay draws on the map view the impl created.
            return new BaiduLocationOverlay(BaiduLocationHistoryActivity.this, mMapView, Utility.getPointDrawable(BaiduLocationHistoryActivity.this, 0), true);
        }

        @Override
        protected OverlayItemInterface<GeoPoint, Overlay> getOverlayItem(DeviceLocationInfo info) {
            // Degrees are scaled to integer microdegrees, e.g. latitude 22.123456 becomes
            // 22123456; the cast truncates toward zero and drops any finer digits.
            GeoPoint point = new GeoPoint((int) (info.latitude * 1E6), (int) (info.longitude * 1E6));
            return new BaiduOverlayItem(BaiduLocationHistoryActivity.this, mMapView, info, point);
        }

        @Override
        protected MapViewInterface onCreateMapViewImpl(View view) throws Exception {

          return new BaiduMapViewImpl(view);
        }
    };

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
        // The impl runs before super.onPause here and before super.onDestroy below, the reverse of
        // onStart and onResume, so map work is set up after and torn down before the framework's
        // own steps.
        mActivityImpl.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mActivityImpl.onDestroy();
        super.onDestroy();
    }

}
