package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 library's MapController (the library can't be had): moves and
 * zooms its MapView at once.
 */
public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public int setZoom(int zoom) {
        view.zoom = Math.max(1, Math.min(view.getMaxZoomLevel(), zoom));
        view.moved();
        return view.zoom;
    }

    public boolean zoomIn() {
        if (view.zoom >= view.getMaxZoomLevel()) {
            return false;
        }
        setZoom(view.zoom + 1);
        return true;
    }

    public void animateTo(GeoPoint point) {
        // Jumps at once; the library's animateTo scrolls there smoothly.
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        view.centre = point;
        view.moved();
    }
}
