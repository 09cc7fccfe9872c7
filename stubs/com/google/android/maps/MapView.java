package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import standin.MapCanvas;
import standin.PinLayout;

/**
 * Stand-in for the Google Maps v1 library's MapView (the library can't be had): draws a plain
 * background and then its overlays (Web Mercator around its centre and zoom); child views with
 * MODE_MAP layout params stay pinned to their map point. Touches go to the overlays, a tap to
 * their onTap.
 */
public class MapView extends PinLayout {
    private static final int MAX_ZOOM = 21;

    GeoPoint centre = new GeoPoint(0, 0);
    int zoom = 1;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapController controller;

    /**
     * Accepts any Context and reads no API key in this stub, unlike the library's MapView, which
     * throws IllegalArgumentException when its context is not a MapActivity or no apiKey is given.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public MapController getController() {
        if (controller == null) {
            controller = new MapController(this);
        }
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint point, Point out) {
                Point p = MapCanvas.toScreen(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
                        centre.getLatitudeE6() / 1E6, centre.getLongitudeE6() / 1E6, zoom, getWidth(), getHeight());
                if (out == null) {
                    return p;
                }
                out.set(p.x, p.y);
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double[] ll = MapCanvas.fromScreen(x, y, centre.getLatitudeE6() / 1E6,
                        centre.getLongitudeE6() / 1E6, zoom, getWidth(), getHeight());
                return new GeoPoint((int) (ll[0] * 1E6), (int) (ll[1] * 1E6));
            }
        };
    }

    void moved() {
        requestLayout();
        invalidate();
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
        // Each overlay draws its shadow and then itself before the next overlay begins, whereas
        // the library lays down the shadow pass of all overlays before any of their non-shadow
        // passes.
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMapTap(int x, int y) {
        GeoPoint point = getProjection().fromPixels(x, y);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(point, this)) {
                break;
            }
        }
    }
}
