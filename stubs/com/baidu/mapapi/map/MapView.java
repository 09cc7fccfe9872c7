package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

import standin.MapCanvas;
import standin.PinLayout;

/**
 * Stand-in for the Baidu map SDK's MapView (the SDK can't be had), with the members of the new
 * API (getMap, onResume/onPause/onDestroy) and of the old 2.x one (controller, overlay list,
 * micro-degree projection, child views pinned to map points). It draws a plain background, then
 * each overlay and the own-location point at its projected place around the map's centre and
 * zoom. A tap goes to the marker or item under it, else to the map's click listener and the old
 * overlays.
 */
public class MapView extends PinLayout {
    private static final int MAX_ZOOM = 19;

    private final BaiduMap map;
    private final List<Overlay> overlays = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapController controller;
    private MKMapViewListener mapViewListener;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    /**
     * The options are ignored here; the SDK's MapView applies the map type, controls and gestures
     * they set.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Empty here; the SDK's MapView pauses map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
        overlays.clear();
    }

    // ---- old 2.x API ----

    public MapController getController() {
        if (controller == null) {
            controller = new MapController(this);
        }
        return controller;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        mapViewListener = listener;
        handler.post(() -> {
            if (mapViewListener != null && !destroyed) {
                mapViewListener.onMapLoadFinish();
            }
        });
    }

    /** The old API's overlays, drawn above the new API's, in list order. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public float getZoomLevel() {
        return map.zoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint point, Point out) {
                Point p = map.getProjection().toScreenLocation(toLatLng(point));
                if (out == null) {
                    return p;
                }
                out.set(p.x, p.y);
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                LatLng ll = map.getProjection().fromScreenLocation(new Point(x, y));
                return new GeoPoint((int) (ll.latitude * 1E6), (int) (ll.longitude * 1E6));
            }
        };
    }

    public void destroy() {
        onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("stand_in_map_lat", map.centre.latitude);
        outState.putDouble("stand_in_map_lon", map.centre.longitude);
        outState.putFloat("stand_in_map_zoom", map.zoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("stand_in_map_zoom")) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                    savedInstanceState.getDouble("stand_in_map_lat"),
                    savedInstanceState.getDouble("stand_in_map_lon")),
                    savedInstanceState.getFloat("stand_in_map_zoom")));
            onMoved();
        }
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    static LatLng toLatLng(GeoPoint point) {
        return new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
    }

    /** After a move: pinned children follow their points; the listener hears of it. */
    void onMoved() {
        requestLayout();
        if (mapViewListener != null) {
            handler.post(() -> {
                if (mapViewListener != null && !destroyed) {
                    mapViewListener.onMapMoveFinish();
                }
            });
        }
    }

    /** Layout of a child view, as {@link PinLayout.Params}, pinned to its map point. */
    public static class LayoutParams extends PinLayout.Params {
        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height, MODE_MAP, align);
            this.point = point;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected Point pinned(PinLayout.Params params) {
        GeoPoint point = params instanceof LayoutParams ? ((LayoutParams) params).point : null;
        return point == null ? null : getProjection().toPixels(point, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MapCanvas.drawBackground(canvas, getWidth(), getHeight());
        if (!destroyed) {
            map.draw(canvas);
            for (Overlay overlay : new ArrayList<>(overlays)) {
                overlay.draw(canvas, map);
            }
        }
    }

    @Override
    protected void onMapTap(int x, int y) {
        if (destroyed) {
            return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).tap(x, y)) {
                return;
            }
        }
        map.onTap(x, y);
    }
}
