/*
 * Hosts the Google map screen as a MapActivity that forwards its lifecycle, menu and touch
 * callbacks to a BaseMapActivityImpl. The anonymous subclass supplies the Google-specific pieces:
 * the layout, the MapView wrapper, the marker and self-location overlays, a saved preference and
 * the Baidu activity as the next map activity. The map manager and initialization hooks are left
 * empty. Statistics are paused and resumed through StatService after the impl has handled each
 * call.
 */
package com.meizu.flyme.find.map.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Overlay;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.BaseMapActivityImpl;
import com.meizu.flyme.find.map.baidu.BaiduMapActivity;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.SelfLocationOverlayInterface;
import com.meizu.flyme.find.util.PreferenceUtility;
import com.meizu.flyme.find.util.Utility;

public class GoogleMapActivity extends MapActivity {
    /**
     * Created with the activity object, so it exists before onCreate hands it this activity.
     */
    private BaseMapActivityImpl<GeoPoint, Overlay> mActivityImpl = new BaseMapActivityImpl<GeoPoint, Overlay>() {
        
        @Override
        protected void stopMapManager() {
        
        }
        
        @Override
        protected void startMapManager() {
        
        }
        
        @Override
        protected SelfLocationOverlayInterface<GeoPoint, Overlay> getSelfLocationOverlay() {
            return new GoogleSelfLocationOverlay(mActivity, mMapView);
        }
        
        @Override
        protected Class<? extends Activity> getNextMapActivityClass() {
            return BaiduMapActivity.class;
        }
        
        @Override
        protected LocationOverlayInterface<GeoPoint, Overlay> getLocationOverlay() {
            return new GoogleLocationOverlay(mActivity, mMapView,
                    Utility.getPointDrawable(mActivity, 0), false);
        }
        
        @Override
        protected int getContentRes() {
            return R.layout.location_google;
        }
        
        @Override
        protected MapViewInterface onCreateMapViewImpl(View view) throws Exception {
            // GoogleMapViewImpl throws when the view is not a MapView, and that exception reaches
            // the base class from here.
            return new GoogleMapViewImpl(view);
        }
        
        @Override
        protected int getCurrentMapType() {
            return 1;
        }
        
        @Override
        protected boolean needOpenLocationSetting() {
            return true;
        }
        
        @Override
        protected void saveUseSettings() {
            // Records in preferences that location display on the Google map is turned on.
            PreferenceUtility.saveGoogleShowLocation(GoogleMapActivity.this, true);
        }
        
        @Override
        protected void initMapActivity() {
        
        }
        
        @Override
        protected void destroyMapManager() {
        
        }
        
        @Override
        protected void createMapManager() {
        
        }
        
    };
    
    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this; false reports that no route is being shown.
        return false;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        // The framework's onCreate must run first, so the activity is set up before the impl works
        // with it.
        super.onCreate(savedInstanceState);
        
        mActivityImpl.onCreate(this);
    }
    
    protected void onStart() {
        super.onStart();
        mActivityImpl.onStart();
    }
    
    protected void onDestroy() {
        super.onDestroy();
        
        mActivityImpl.onDestroy();
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        mActivityImpl.onNewIntent(intent);
    }
    
    protected void onPause() {
        super.onPause();
        
        mActivityImpl.onPause();
        
        // Called after the impl's pause, so the statistics session ends last.
        StatService.onPause(this);
    }
    
    protected void onResume() {
        super.onResume();
        
        mActivityImpl.onResume();
        
        StatService.onResume(this);
    }
    
    public void onBackPressed() {
        // super.onBackPressed is not called, so the impl decides everything that happens on back.
        mActivityImpl.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // The impl's result is ignored here; the value comes from the framework's default.
        mActivityImpl.onCreateOptionsMenu(menu);
        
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
    
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Unlike the other menu callbacks, this one takes its result entirely from the impl and
        // skips the framework.
        return mActivityImpl.onMenuOpened(featureId, menu);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        // The impl sees every touch before the views do, and its result does not stop normal
        // dispatch.
        mActivityImpl.dispatchTouchEvent(ev);
        
        return super.dispatchTouchEvent(ev);
    }
}
