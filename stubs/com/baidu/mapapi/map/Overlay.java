package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu map SDK's Overlay (the SDK can't be had): something drawn on the map.
 * The old 2.x API's overlays (ItemizedOverlay, MyLocationOverlay) share this base.
 */
public class Overlay {
    BaiduMap map;
    int zIndex;

    /** Takes the overlay off its map. */
    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }

    public int getZIndex() {
        return zIndex;
    }

    void draw(Canvas canvas, BaiduMap map) {
    }
}
