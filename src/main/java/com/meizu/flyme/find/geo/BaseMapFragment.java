/*
 * Provides the shared machinery for map fragments. A subclass supplies the map view, projection,
 * zoom, marker adding, camera moves and own-location switching, while this class puts the view
 * into a frame and keeps Android views floating above the markers. On every pre-draw pass,
 * throttled by refreshInterval, each item's position is projected to the screen and its overlay
 * view is moved there. Two maps link the SDK marker object to its MapItem and the MapItem to its
 * MapOverlay, so taps, hides and clears work from either side. Calls made before a subclass sets
 * ready are parked in PendingState and replayed in onStart, and a sensor listener derives the
 * azimuth that subclasses read.
 */
package com.meizu.flyme.find.geo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.meizu.flyme.find.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 基本地图Fragment，双各地图的类都派生于这个抽象类
 */
public abstract class BaseMapFragment extends Fragment
        implements ViewTreeObserver.OnPreDrawListener, MapListener {

    private View contentView;
    private ViewTreeObserver viewTreeObserver;
    private ViewGroup overlayContainer;
    /**
     * Minimum milliseconds between overlay refreshes; 0 refreshes on every pre-draw pass.
     */
    protected int refreshInterval = 0;
    /**
     * ms the own-location client waits for each next fix; 0 keeps the map's own span.
     */
    protected int timeout = 0;

    /**
     * Intrinsic height of the most recently added item's icon; this single value offsets every
     * overlay in computeAnchor.
     */
    private int iconHeight;
    protected boolean ready; //true表明查看地图时发生的初始化已经完成

    /**
     * Zoom seen on the previous refresh, compared to detect zoom changes.
     */
    private float lastZoom = 0;
    private long lastUpdate;
    private SensorManager sensorManager;
    private float azimuth;
    /**
     * Latest accelerometer and magnetometer readings; each stays all zeros until its sensor first
     * reports.
     */
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];
    float[] orientation = new float[3];
    float[] rotationMatrix = new float[9];


    /**
     * Holds at most one item and one point, so a second call before ready replaces the first.
     */
    protected PendingState pending = new PendingState();
    /**
     * Keyed by the SDK marker object the subclass returns; used for marker clicks and removal.
     */
    private Map<Object, MapItem> itemsByKey = new HashMap<>();
    /**
     * Drives refresh, tap, pause and resume. MapItem keeps Object identity, so two item objects at
     * the same position make two entries.
     */
    private Map<MapItem, MapOverlay> overlayViews = new HashMap<>();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume and onPause use this without a null check, so they rely on it having been set
        // here.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.aq, null);
        FrameLayout mapFrame = (FrameLayout) rootView.findViewById(R.id.fy);

        contentView = getMapView();
        // A null view means no pre-draw listener is added, and overlays are then never
        // repositioned.
        if (contentView != null) {
            mapFrame.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //通过OnPreDrawListener可以在绘制前得到通知，然后调用相关的方法
            viewTreeObserver = contentView.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(this);
        }
        overlayContainer = (ViewGroup) rootView.findViewById(R.id.fz);

        return rootView;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The item is replayed before the point, and each is cleared so a later onStart does not
        // replay it again.
        if (pending.item != null) {
            showItem(pending.item, pending.overlay);
            pending.item = null;
            pending.overlay = null;
        }
        if (pending.point != null) {
            showPoint(pending.point, pending.zoom);
            pending.point = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer fetched in onCreateView dies once the map view is attached, and the map view
        // is detached before this runs, so the listener is on the window's observer. Removing the
        // listener from a dead observer throws.
        if (getActivity() != null) {
            viewTreeObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        }
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
    }

    protected void refreshOverlays(long interval) {
        long now = System.currentTimeMillis();
        // With an interval of 100 and the last update at 1000, a pass at 1050 is skipped and one
        // at 1100 runs.
        if (now - lastUpdate < interval) {
            return;
        }
        lastUpdate = now;

        float zoomLevel = getZoomLevel();
        // Float zooms are compared with a small tolerance so that rounding noise does not count as
        // a change.
        boolean zoomChanged = Math.abs(zoomLevel - lastZoom) > 1e-06;
        lastZoom = zoomLevel;

        //updates the position of all overlays
        for (MapItem key : overlayViews.keySet()) {
            MapOverlay overlay = overlayViews.get(key);
            Point screenPoint = toScreenPoint(new GeoPoint(key.latitude, key.longitude));
            // Because of short-circuiting, updatePosition is not called when the zoom changed. In
            // that case the overlay's stored position is left as it was. No projection, no move.
            if (screenPoint == null || !(zoomChanged || overlay.updatePosition(screenPoint))) {
                continue;
            }
            View overlayView = overlay.getView();
            // Offsets the overlay so it sits centred above the marker icon; see computeAnchor.
            Point anchorPoint = computeAnchor(screenPoint, iconHeight, overlayView);
            placeView(anchorPoint, overlayView);
        }
    }

    protected abstract Point toScreenPoint(GeoPoint point);

    protected abstract View getMapView();

    /**
     * Adds a new location item to the map.
     *
     */
    protected abstract void addLocationItem(MapItem item, MapOverlay overlay);

    @Override
    public void showItem(MapItem item, MapOverlay overlay) {
        // Null items are ignored; before ready only the latest item is kept.
        if (item == null) return;
        if (ready) {
            addLocationItem(item, overlay);
        } else {
            pending.item = item;
            pending.overlay = overlay;
        }
    }

    /**
     * Smoothly moves the map to the specified spot.
     *
     */
    protected abstract void animateTo(GeoPoint point, float zoom);

    @Override
    public void showPoint(GeoPoint point, float zoom) {
        if (point == null) return;
        if (ready) {
            animateTo(point, zoom);
        } else {
            pending.point = point;
            pending.zoom = zoom;
        }
    }

    /**
     * Removes an overlay from the map.
     *
     */
    public abstract void removeOverlay(Object key);

    protected abstract void setLocationEnabled(boolean enabled);

    @Override
    public void enableLocation(boolean enable) {
        // Before ready the request is dropped, not queued.
        if (ready) {
            setLocationEnabled(enable);
        }
    }

    protected abstract float getZoomLevel();

    protected void putOverlay(MapItem item, Object overlay, MapOverlay mapOverlay) {
        if (item == null) {
            return;
        }
        // Recorded even when mapOverlay is null, so that clearOverlays still removes the marker.
        itemsByKey.put(overlay, item);

        if (mapOverlay != null) {
            final View overlayView = mapOverlay.getView();
            Resources resources = getResources();
            Drawable icon = resources.getDrawable(item.getIconResource());
            // Overwrites the height used for every overlay's offset with this icon's height.
            iconHeight = icon.getIntrinsicHeight();
            overlayViews.put(item, mapOverlay);
            // Parked invisibly at (0, 0) until a pre-draw refresh moves it under its marker; it is
            // shown after 500 ms, which leaves time for that placement.
            overlayView.setVisibility(View.INVISIBLE);
            placeView(new Point(0, 0), overlayView);

            // The delayed show is posted to the calling thread's looper, so this must run on a
            // looper thread such as the main thread.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Positions an overlay view inside the overlay container.
     *
     */
    private void placeView(Point anchorPoint, View view) {
        if (anchorPoint == null || view == null) return;
        // There are three cases. A detached view is added to the container, a view already there
        // has its x and y updated, and a view in another ViewGroup is moved over. A parent that is
        // not a ViewGroup leaves the view untouched.
        ViewParent parent = view.getParent();
        if (parent == null) {
            //create a new layout parameters for the view
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, anchorPoint.x, anchorPoint.y);
            overlayContainer.addView(view, layoutParams);
        } else if (parent == overlayContainer) {
            // The cast holds because views enter the container only through this method, which
            // always gives them AbsoluteLayout params.
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            layoutParams.x = anchorPoint.x;
            layoutParams.y = anchorPoint.y;
            view.setLayoutParams(layoutParams);
        } else if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);

            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, anchorPoint.x, anchorPoint.y);
            overlayContainer.addView(view, layoutParams);
        }
    }

    /**
     * notifies overlays that the map was tapped.
     */
    public void onMapTap() {
        // Every tracked overlay receives onTap, whatever was tapped.
        for (Object item : overlayViews.keySet()) {
            MapOverlay overlay = overlayViews.get(item);
            overlay.onTap();
        }
    }

    @Override
    public void clearOverlays() {
        // The subclass removes each SDK marker first, then the overlay views leave the container.
        // Both maps are cleared only after the loops, so neither map is modified while it is being
        // iterated.
        for (Object key : itemsByKey.keySet()) {
            removeOverlay(key);
        }
        for (MapItem key : overlayViews.keySet()) {
            MapOverlay overlay = overlayViews.get(key);
            overlayContainer.removeView(overlay.getView());
        }
        overlayViews.clear();
        itemsByKey.clear();
    }

    protected void hideOverlay(Object key) {
        // A marker with no item, or an item with no overlay, does nothing.
        MapItem item = itemsByKey.get(key);
        if (item != null) {
            MapOverlay overlay = overlayViews.get(item);
            if (overlay != null) {
                overlay.hide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sensors feed the one listener at normal rate; they are unregistered together in
        // onPause.
        for (MapItem key : overlayViews.keySet()) {
            MapOverlay overlay = overlayViews.get(key);
            overlay.resume();
        }
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (MapItem key : overlayViews.keySet()) {
            MapOverlay overlay = overlayViews.get(key);
            overlay.pause();
        }
        sensorManager.unregisterListener(sensorListener);
    }

    final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values;
            }
            // Either sensor's reading recomputes the heading from the latest pair. orientation[0]
            // is the azimuth in radians, between -π and π, so π/2 gives an azimuth of 90 degrees.
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            SensorManager.getOrientation(rotationMatrix, orientation);
            azimuth = (float) Math.toDegrees(orientation[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    protected float getAzimuth() {
        return azimuth;
    }

    public static Point computeAnchor(Point screenPoint, int height, View view) {
        if (screenPoint == null || view == null) {
            return null;
        }
        // Example: screen point (200, 300), view 100 wide and 40 high, icon height 60, gives x =
        // 200 − 50 = 150 and y = 300 − 40 − 40 = 220.
        int x = screenPoint.x - view.getWidth() / 2;
        int y = screenPoint.y - view.getHeight() - height * 2 / 3; // centred horizontally, above the icon
        return new Point(x, y);
    }


    /**
     * Calls parked before ready. The item and overlay pair and the point and zoom pair are
     * independent of each other.
     */
    class PendingState {
        MapItem item;
        MapOverlay overlay;
        GeoPoint point;
        float zoom;
    }
}
