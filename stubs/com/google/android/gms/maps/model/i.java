package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import standin.MapCanvas;

/**
 * Stand-in for play services' Marker under its obfuscated name (the library can't be had):
 * a() remove, a(LatLng) setPosition, a(float) setRotation. Drawn with its anchor on the point.
 */
public class i extends Shape {
    private LatLng position;
    private final a_2 icon;
    private final float anchorU;
    private final float anchorV;
    private float rotation;
    private Drawable drawable;

    public i(MarkerOptions options, Host host) {
        super(host);
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public void a() {
        removed = true;
        changed();
    }

    public void a(LatLng position) {
        this.position = position;
        changed();
    }

    public void a(float rotation) {
        this.rotation = rotation;
        changed();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public Rect bounds(Point at, Context context) {
        // Nothing is loaded when no icon was set, whereas the library draws its default marker
        // icon.
        if (drawable == null && icon != null) {
            drawable = MapCanvas.loadDrawable(context, icon.resId);
        }
        return MapCanvas.iconBounds(drawable, at, anchorU, anchorV, 0);
    }

    @Override
    public void draw(Canvas canvas, Point at, float zoom, Context context) {
        if (at != null) {
            MapCanvas.drawIcon(canvas, drawable, bounds(at, context), rotation);
        }
    }
}
