package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the old (2.x) Baidu map SDK's OverlayItem (the SDK can't be had): one point of an
 * ItemizedOverlay, drawn with its own marker or, when it has none, the overlay's default one.
 */
public class OverlayItem {
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_BOTTOM_CENTER = 2;

    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;
    private int anchor = ALIGN_BOTTOM_CENTER;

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

    public Drawable getMarker() {
        return marker;
    }

    /** ALIGN_CENTER puts the marker's centre on the point, ALIGN_BOTTOM_CENTER its bottom centre. */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getAnchor() {
        return anchor;
    }
}
