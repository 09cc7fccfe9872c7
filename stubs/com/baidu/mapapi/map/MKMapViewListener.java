package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the old (2.x) Baidu map SDK's MKMapViewListener (the SDK can't be had). The
 * stand-in map reports onMapLoadFinish once registered, and onMapMoveFinish after each move.
 */
public interface MKMapViewListener {
    void onMapMoveFinish();

    void onClickMapPoi(MapPoi mapPoi);

    void onGetCurrentMap(Bitmap bitmap);

    void onMapAnimationFinish();

    void onMapLoadFinish();
}
