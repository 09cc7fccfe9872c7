/*
 * Hosts the Baidu map screen by forwarding its lifecycle, menu, back and touch callbacks to a
 * BaseMapActivityImpl. An anonymous subclass of that class supplies the Baidu-specific pieces: the
 * shared BaiduMapBuilder manager, the view wrapper, the device and self-location overlays, the
 * layout, and the activity to switch to next. Pause and resume are also reported to StatService.
 */
package com.meizu.flyme.find.map.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.BaseMapActivityImpl;
import com.meizu.flyme.find.map.google.GoogleMapActivity;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.SelfLocationOverlayInterface;
import com.meizu.flyme.find.util.PreferenceUtility;
import com.meizu.flyme.find.util.Utility;

public class BaiduMapActivity extends Activity {
    /**
     * The anonymous subclass fills in the hooks BaseMapActivityImpl calls; mActivity and mMapView
     * used below are fields inherited from that base class.
     */
    private BaseMapActivityImpl<GeoPoint, Overlay> mActivityImpl = new BaseMapActivityImpl<GeoPoint, Overlay>() {

        @Override
        protected void stopMapManager() {
            BaiduMapBuilder.getInstance().stopMapManager();
        }

        @Override
        protected void destroyMapManager() {
            BaiduMapBuilder.getInstance().destroyBMapManager();
        }

        @Override
        protected void startMapManager() {
            BaiduMapBuilder.getInstance().startMapManager();
        }

        @Override
        protected void saveUseSettings() {
            PreferenceUtility.saveBaiduShowLocation(BaiduMapActivity.this, true);
        }

        // This hook does nothing for the Baidu map.
        @Override
        protected void initMapActivity() {

        }

        @Override
        protected SelfLocationOverlayInterface<GeoPoint, Overlay> getSelfLocationOverlay() {
            return new BaiduSelfLocationOverlay(mActivity,mMapView);
        }

        @Override
        protected Class<? extends Activity> getNextMapActivityClass() {
            // Names GoogleMapActivity as the next map activity reached from this screen.
            return GoogleMapActivity.class;
        }

        @Override
        protected LocationOverlayInterface<GeoPoint, Overlay> getLocationOverlay() {
            // Device markers start with the drawable for location state 0, and
            // BaiduLocationOverlay.reAddMark later swaps the drawable per state; false marks this
            // overlay as not a dialog overlay.
            return new BaiduLocationOverlay(mActivity,mMapView, Utility.getPointDrawable(mActivity, 0),false);
        }

        @Override
        protected int getCurrentMapType() {
            return 0;
        }

        @Override
        protected int getContentRes() {
            return R.layout.location_baidu;
        }

        @Override
        protected void createMapManager() {
            // The builder creates a manager only when none exists, so re-creating this activity
            // reuses the existing one. The manager must exist before onCreateMapViewImpl runs,
            // because the BaiduMapViewImpl constructor calls getMapManager, which throws without
            // it.
            BaiduMapBuilder.getInstance().createBMapManager(mActivity);
        }

        @Override
        protected boolean needOpenLocationSetting() {
            // Returning false tells the shared implementation not to open the location settings.
            return false;
        }

        @Override
        protected MapViewInterface onCreateMapViewImpl(View view) throws Exception {
            // The constructor throws when the layout's view is not a Baidu MapView, and the
            // exception propagates through the declared throws clause.
            return new BaiduMapViewImpl(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All map setup is delegated; the activity passes itself as the activity the impl works
        // on.
        mActivityImpl.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityImpl.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityImpl.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityImpl.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityImpl.onPause();
        // The statistics pause is reported after the impl has paused, and the resume below is
        // reported after the impl has resumed.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityImpl.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving the screen on back is entirely up to the
        // impl.
        mActivityImpl.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mActivityImpl.onCreateOptionsMenu(menu);
        // The impl's work on the menu happens first, and the framework default decides the return
        // value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mActivityImpl.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mActivityImpl.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Unlike the other menu callbacks, the impl's return value here decides whether the menu
        // opens.
        return mActivityImpl.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The impl sees every touch first but cannot consume it, because dispatch always continues
        // through the normal view hierarchy.
        mActivityImpl.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
