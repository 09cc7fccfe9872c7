package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import standin.MapCanvas;

/**
 * Stand-in for the old (2.x) Baidu map SDK's ItemizedOverlay (the SDK can't be had): the items
 * added to it, each drawn at its projected point; a tap on an item goes to onTap(index), a tap
 * elsewhere to onTap(GeoPoint, MapView).
 */
public abstract class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final MapView mapView;
    private final List<OverlayItem> items = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    protected abstract T createItem(int index);

    public abstract int size();

    public void addItem(OverlayItem item) {
        items.add(item);
        mapView.invalidate();
    }

    public boolean removeItem(OverlayItem item) {
        boolean removed = items.remove(item);
        mapView.invalidate();
        return removed;
    }

    public boolean removeAll() {
        items.clear();
        mapView.invalidate();
        return true;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }

    /** The screen bounds of an item's marker. */
    Rect bounds(OverlayItem item) {
        Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
        Point at = mapView.getProjection().toPixels(item.getPoint(), null);
        float anchorY = item.getAnchor() == OverlayItem.ALIGN_CENTER ? 0.5f : 1.0f;
        return MapCanvas.iconBounds(marker, at, 0.5f, anchorY, 0);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        for (OverlayItem item : new ArrayList<>(items)) {
            MapCanvas.drawIcon(canvas, item.getMarker() != null ? item.getMarker() : defaultMarker,
                    bounds(item), 0f);
        }
    }

    /** A tap at view x/y; true when handled. */
    boolean tap(int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (bounds(items.get(i)).contains(x, y)) {
                return onTap(i);
            }
        }
        return onTap(mapView.getProjection().fromPixels(x, y), mapView);
    }
}
