package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Maps v1 library's OverlayItem (the library can't be had).
 */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** The item's own marker, or null to use the overlay's default. */
    public Drawable getMarker(int stateBitset) {
        // Ignores stateBitset; the library sets it as the marker's drawable state.
        return marker;
    }
}
