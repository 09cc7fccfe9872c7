package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.MapCanvas;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK can't be had): the state of one map view:
 * centre, zoom, overlays and own location. Changes redraw the view at once (no animation).
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final MapView view;
    LatLng centre = new LatLng(39.915119, 116.403963);
    float zoom = 12f;
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private Drawable myLocationIcon;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(centre, zoom);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        myLocationIcon = null;
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build(this);
        overlay.map = this;
        overlays.add(overlay);
        sortOverlays();
        view.invalidate();
        return overlay;
    }

    /** The overlays on the map, lowest z-index first. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Removes every overlay. */
    void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            centre = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        view.invalidate();
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    void sortOverlays() {
        Collections.sort(overlays, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
    }

    void draw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.draw(canvas, this);
        }
        if (myLocationEnabled && myLocationData != null) {
            Point at = getProjection().toScreenLocation(
                    new LatLng(myLocationData.latitude, myLocationData.longitude));
            float accuracyPx = MapCanvas.metresToPixels(myLocationData.accuracy, myLocationData.latitude, zoom);
            if (myLocationConfiguration != null && myLocationConfiguration.customMarker != null) {
                if (myLocationIcon == null) {
                    myLocationIcon = MapCanvas.loadDrawable(view.getContext(),
                            myLocationConfiguration.customMarker.resId);
                }
                MapCanvas.drawOwnLocation(canvas, at, accuracyPx);
                Rect bounds = MapCanvas.iconBounds(myLocationIcon, at, 0.5f, 0.5f, 0);
                MapCanvas.drawIcon(canvas, myLocationIcon, bounds,
                        myLocationConfiguration.enableDirection ? myLocationData.direction : 0f);
            } else {
                MapCanvas.drawOwnLocation(canvas, at, accuracyPx);
            }
        }
    }

    /** A tap at a view point: the topmost marker under it gets it, else the map. */
    void onTap(int x, int y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker) {
                Rect bounds = ((Marker) overlay).getBounds();
                if (bounds != null && bounds.contains(x, y)) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        // Every tap off a marker goes to onMapClick; onMapPoiClick is never called here, where the
        // Baidu SDK calls it for taps on map labels.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }
}
