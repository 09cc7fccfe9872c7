package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

import standin.MapCanvas;

/**
 * Stand-in for the Baidu map SDK's Marker (the SDK can't be had): an icon drawn at its projected
 * position, with its anchor on the point.
 */
public class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorX;
    private final float anchorY;
    private final int yOffset;
    private Drawable drawable;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        yOffset = options.yOffset;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Where the icon is drawn on the map view, or null when the marker is on no map. */
    Rect getBounds() {
        if (map == null) {
            return null;
        }
        if (drawable == null) {
            drawable = MapCanvas.loadDrawable(map.view.getContext(), icon.resId);
        }
        Point at = map.getProjection().toScreenLocation(position);
        return MapCanvas.iconBounds(drawable, at, anchorX, anchorY, yOffset);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        Rect bounds = getBounds();
        if (bounds != null) {
            MapCanvas.drawIcon(canvas, drawable, bounds, 0f);
        }
    }
}
