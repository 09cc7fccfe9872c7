package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import standin.MapCanvas;

/**
 * Stand-in for the Baidu map SDK's Projection (the SDK can't be had): Web Mercator around the
 * map's centre and zoom, in the map view's pixels.
 */
public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return MapCanvas.toScreen(latLng.latitude, latLng.longitude, map.centre.latitude,
                map.centre.longitude, map.zoom, map.view.getWidth(), map.view.getHeight());
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double[] ll = MapCanvas.fromScreen(point.x, point.y, map.centre.latitude, map.centre.longitude,
                map.zoom, map.view.getWidth(), map.view.getHeight());
        return new LatLng(ll[0], ll[1]);
    }
}
