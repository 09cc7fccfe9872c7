package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the old (2.x) Baidu map SDK's MapController (the SDK can't be had): moves and zooms
 * the map view; moves take effect at once.
 */
public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    /**
     * Empty here, as is the next method; the SDK's switch the gesture.
     */
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotationGesturesEnabled(boolean enabled) {
    }

    public float setZoom(float zoom) {
        view.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        view.onMoved();
        return view.getZoomLevel();
    }

    public boolean zoomIn() {
        if (view.getZoomLevel() >= view.getMaxZoomLevel()) {
            return false;
        }
        setZoom(view.getZoomLevel() + 1);
        return true;
    }

    /**
     * Jumps at once; the SDK's animateTo animates the move.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(MapView.toLatLng(point)));
        view.onMoved();
    }
}
