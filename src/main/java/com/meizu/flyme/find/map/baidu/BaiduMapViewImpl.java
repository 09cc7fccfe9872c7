/*
 * Wraps a Baidu MapView behind MapViewInterface so shared map code can move, zoom, project
 * coordinates, manage child views and overlays, and pass on lifecycle calls. The constructor
 * checks the view type and disables overlooking and rotation gestures. It also registers an empty
 * map listener with the manager from BaiduMapBuilder and installs one pre-draw hook that forwards
 * to whatever listener setOnPreDrawListener last stored. Overlay methods act on the Baidu objects
 * returned by getRealOverlay, not on the wrapper objects.
 */
package com.meizu.flyme.find.map.baidu;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.OverlayInterface;

public class BaiduMapViewImpl implements MapViewInterface<GeoPoint, Overlay> {

    private static final String TAG = "BaiduMapView";
    private MapView mMapView;
    private float mLastZoomLevel = 0;
    /**
     * May be null, in which case pre-draw passes are ignored; replacing it needs no
     * re-registration because the observer hook reads this field on every pass.
     */
    private OnPreDrawListener mOnPreDrawListener;

    public BaiduMapViewImpl(View view) throws Exception {
        // Rejects anything that is not a Baidu MapView, including null, with a checked Exception
        // naming the view.
        if (view == null || !(view instanceof MapView)) {
            throw new Exception("Baidu MapViewImpl init fail:[" + view + "]");
        }
        mMapView = (MapView) view;
        mMapView.getController().setOverlookingGesturesEnabled(false);
        mMapView.getController().setRotationGesturesEnabled(false);
        //noinspection deprecation
        BMapManager baiduMapManager = BaiduMapBuilder.getInstance().getMapManager();
        // All five callbacks are empty, so map events reported to this listener are ignored.
        mMapView.regMapViewListener(baiduMapManager, new MKMapViewListener() {

            @Override
            public void onMapMoveFinish() {
            }

            @Override
            public void onClickMapPoi(MapPoi mapPoi) {
            }

            @Override
            public void onGetCurrentMap(Bitmap bitmap) {

            }

            @Override
            public void onMapAnimationFinish() {

            }

            @Override
            public void onMapLoadFinish() {

            }
        });
        ViewTreeObserver viewTreeObserver = mMapView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mOnPreDrawListener != null) {
                    mOnPreDrawListener.onPreDraw();
                }
                // Returning true lets every draw proceed, and the forwarded listener's own return
                // value is discarded.
                return true;
            }
        });
    }

    @Override
    public View getRealMapView() {
        return mMapView;
    }

    @Override
    public void invalidate() {
        mMapView.invalidate();
    }

    @Override
    public void setClickable(boolean clickable) {
        mMapView.setClickable(clickable);
    }

    @Override
    public void removeView(View view) {
        mMapView.removeView(view);
    }

    @Override
    public void reAddView(View view,GeoPoint point){
        // Anchors the view's bottom centre at the geographic point at its content size, and
        // MODE_MAP ties the position to map coordinates rather than screen pixels.
        MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
        lp.mode = MapView.LayoutParams.MODE_MAP;
        // Updating an already attached view keeps the same child from being added twice, which a
        // ViewGroup rejects for a view that already has a parent.
        if(view.getParent() == mMapView)
            mMapView.updateViewLayout(view, lp);
        else
            mMapView.addView(view, lp);
    }

    @Override
    public void addOverlay(OverlayInterface<GeoPoint, Overlay> overlay) {
        // Adds the Baidu object returned by getRealOverlay, so removeOverlay and containsOverlay
        // must receive a wrapper that returns that same instance.
        mMapView.getOverlays().add(overlay.getRealOverlay());
    }

    @Override
    public void removeOverlay(OverlayInterface<GeoPoint, Overlay> overlay) {
        mMapView.getOverlays().remove(overlay.getRealOverlay());
    }

    @Override
    public boolean containsOverlay(OverlayInterface<GeoPoint, Overlay> overlay) {
        return mMapView.getOverlays().contains(overlay.getRealOverlay());
    }

    @Override
    public float getZoomLevelImpl() {
        return mMapView.getZoomLevel();
    }

    @Override
    public int getMaxZoomLevel() {
        return mMapView.getMaxZoomLevel();
    }

    @Override
    public void setZoom(int zoomLevel){
        mMapView.getController().setZoom(zoomLevel);
    }

    @Override
    public void mapZoomIn() {
        mMapView.getController().zoomIn();
    }

    @Override
    public void animateTo(GeoPoint point) {
        // Animates only while the view is shown; a hidden map jumps straight to the point.
        if (mMapView.isShown())
            mMapView.getController().animateTo(point);
        else
            mMapView.getController().setCenter(point);
    }

    @Override
    public void setCenter(int lat, int lng) {
        // lat and lng are integer microdegrees as GeoPoint expects, for example 22500000 for 22.5
        // degrees.
        mMapView.getController().setCenter(new GeoPoint(lat, lng));
    }

    @Override
    public Point toPixels(GeoPoint geoPoint) {
        return mMapView.getProjection().toPixels(geoPoint, null);
    }

    @Override
    public GeoPoint fromPixels(int x, int y) {
        Projection pj = mMapView.getProjection();
        return pj.fromPixels(x, y);
    }

    @Override
    public void onPauseImpl() {
        mMapView.onPause();
    }

    @Override
    public void onResumeImpl() {
        mMapView.onResume();
    }

    @Override
    public void onDestroyImpl() {
        mMapView.destroy();
    }

    @Override
    public void onSaveInstanceStateImpl(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceStateImpl(Bundle savedInstanceState) {
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Redraws the map with current overlay data; BaiduSelfLocationOverlay calls this after
        // each location update and on enable or disable.
        mMapView.refresh();
    }

    @Override
    public void setOnPreDrawListener(OnPreDrawListener listener) {
        // Only one listener is kept; each call replaces the previous one, and null stops
        // forwarding.
        mOnPreDrawListener = listener;
    }
}
