/*
 * Runs an activity that shows one past location of a device, with the map engine-specific parts
 * left to subclasses. start() packs the record into intent extras and picks the concrete activity.
 * onCreate then sets up the window chrome and content, rebuilds a DeviceLocationInfo from the
 * extras, creates the map view, centres it, and adds one overlay item with its popup. Subclass
 * hooks run in this order: initMapActivity, getContentRes, onCreateMapViewImpl, getGeoPoint,
 * getLocationOverlay and getOverlayItem, with startMapManager called later from onStart. The
 * remaining lifecycle calls are forwarded to the map view once it exists.
 */
package com.meizu.flyme.find.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.meizu.flyme.find.DeviceLocationInfo;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.LocationInfo;
import com.meizu.flyme.find.map.interfaces.LocationOverlayInterface;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayItemInterface;
import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.flyme.find.reflect.BlurDrawProxy;
import com.meizu.flyme.find.reflect.StatusBarProxy;
import com.meizu.flyme.find.reflect.WindowAttributeProxy;

public abstract class LocationHistortyActivityImpl<GeoPoint, Overlay> {
	private static final String TAG = "SingleItemMapActivity";
    /**
     * The map opens at DEFAULT_ZOOM_LEVEL while it is being built, and locatTo then moves it to
     * this closer level.
     */
    private static final int LOCATED_ZOOM_LEVEL = 17;
    private static final int DEFAULT_ZOOM_LEVEL = 15;
    private Activity mActivity;
    protected MapViewInterface<GeoPoint, Overlay> mMapView;
    private DeviceLocationInfo mDeviceInfo;
    private LocationOverlayInterface<GeoPoint, Overlay> mOverlay;

    /**
     * Shows one past location of a device on the map of its type (0 Baidu, 1 Google).
     */
    public static void start(Context context, BoundDeviceInfo device, LocationInfo info) {
        Intent intent = new Intent();
        intent.putExtra("sn", device.device);
        intent.putExtra("address", info.address);
        intent.putExtra("location_date", info.timestamp);
        intent.putExtra("location_lat", info.latitude);
        intent.putExtra("location_lon", info.longitude);
        // Any type other than 1, not only 0, opens the Baidu activity.
        intent.setClass(context, info.type == 1 ? com.meizu.flyme.find.ui.GoogleLocationHistoryActivity.class
                : com.meizu.flyme.find.ui.BaiduLocationHistoryActivity.class);
        context.startActivity(intent);
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
        if (ActionBarProxy.checkIsSmartBar()) {
        	ActionBarProxy.setActionBarBackButton(mActivity);
        	ActionBarProxy.hideTopBar(mActivity.getActionBar());
            if (BlurDrawProxy.getDrawBlurRectMethod() != null && ActionBarProxy.checkIsSmartBar()) {
                StatusBarProxy.setDarkStatus(mActivity,true);
            }
        } else {
            // Android requires requestWindowFeature to be called before setContentView, which
            // follows below.
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        initMapActivity();
        mActivity.setContentView(getContentRes());
        mActivity.getWindow().setBackgroundDrawable(null);
        
        handleBundle();
        // initMap reads mDeviceInfo, so handleBundle must run first; both need the content view
        // set above for findViewById.
        initMap();
        
        // The translucent status bar is requested only when the dark-status branch above was not
        // taken.
        if(BlurDrawProxy.getDrawBlurRectMethod()==null || !ActionBarProxy.checkIsSmartBar())
        {
        	WindowAttributeProxy.requestTranslucentStatusBar(mActivity);
        }
    }

    /**
     * step2 导入了具体的MapManager
     */
    public void onStart() {
        startMapManager();
    }

    public void onResume() {
        // mMapView stays null if creating the map view failed in initMap, so every lifecycle hook
        // checks it.
        if (mMapView != null) mMapView.onResumeImpl();
    }

    public void onPause() {
        if (mMapView != null) mMapView.onPauseImpl();
    }

    public void onDestroy() {
        if (mMapView != null) mMapView.onDestroyImpl();
    }

    /**
     * step1 导入了具体的MapView实现
     * @throws Exception if the map view cannot be created
     */
    protected abstract MapViewInterface onCreateMapViewImpl(View view) throws Exception;

    protected abstract void initMapActivity();

    protected abstract void startMapManager();

    protected abstract LocationOverlayInterface<GeoPoint, Overlay> getLocationOverlay();

    protected abstract OverlayItemInterface<GeoPoint, Overlay> getOverlayItem(DeviceLocationInfo info);

    protected abstract GeoPoint getGeoPoint(int latitudeE6, int longitudeE6);
    
    protected abstract int getContentRes();

    private void handleBundle() {
    	// Expects the extras written by start(); the key names here must match those in start().
    	Bundle data = mActivity.getIntent().getExtras();
    	mDeviceInfo = new DeviceLocationInfo();
    	mDeviceInfo.sn = data.getString("sn");
    	mDeviceInfo.address = data.getString("address");
    	mDeviceInfo.locatedTime = data.getLong("location_date");
    	mDeviceInfo.latitude = data.getDouble("location_lat");
    	mDeviceInfo.longitude = data.getDouble("location_lon");
    	// State 3 makes the popup show an absolute timestamp, lets hidePopup hide it, and draws
    	// the circle gray.
    	mDeviceInfo.locationState = 3;
    }

    private void initMap() {
        try {			
			mMapView = onCreateMapViewImpl(mActivity.findViewById(R.id.location_mapview));
		} catch (Exception e) {
			e.printStackTrace();
			mActivity.finish();
			return;
		}
		
		mMapView.setClickable(true);
        mMapView.setZoom(DEFAULT_ZOOM_LEVEL);
        // The cast truncates toward zero, so a latitude of 39.9 becomes 39900000 and any fraction
        // of a millionth of a degree is lost.
        int latitudeE6 = (int) (mDeviceInfo.latitude * 1E6);
        int longitudeE6 = (int) (mDeviceInfo.longitude * 1E6);
        GeoPoint point = getGeoPoint(latitudeE6, longitudeE6);
        mMapView.setCenter(latitudeE6, longitudeE6);
        
        mOverlay = getLocationOverlay();

        OverlayItemInterface<GeoPoint, Overlay> item = getOverlayItem(mDeviceInfo);
        // The popup is first placed using the projection at zoom 15; the pre-draw listener moves
        // it again once the zoom and animation change the pixel position.
        item.showPopup();
        mOverlay.addItem(item);
        locatTo(point);

        mMapView.addOverlay(mOverlay);
        mMapView.onRefresh();

        // Runs before every frame and lets each item reposition its popup if needed; returning
        // true lets the frame draw.
        mMapView.setOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int count = mOverlay.size();
                for (int i = 0; i < count; i++) {
                    mOverlay.getOverlayItem(i).updatePopup();
                }
                return true;
            }
        });
    }

    private void locatTo(GeoPoint point) {
        // Clicks are turned off while the zoom is set and the animation starts, then turned back
        // on.
        mMapView.setClickable(false);
        mMapView.setZoom(LOCATED_ZOOM_LEVEL);
        mMapView.animateTo(point);
        mMapView.setClickable(true);
    }
}
