package com.google.android.gms.maps.model;

/**
 * Stand-in for play services' MarkerOptions (the library can't be had), with its obfuscated
 * member names: a(LatLng) position, a(a_2) icon, a(boolean) draggable, a(float, float) anchor,
 * b(boolean) flat.
 */
public class MarkerOptions {
    LatLng position;
    a_2 icon;
    /**
     * Kept but never read: markers here cannot be dragged and are never laid flat, unlike the
     * library's.
     */
    boolean draggable;
    boolean flat;
    float anchorU = 0.5f;
    float anchorV = 1.0f;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(a_2 icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions b(boolean flat) {
        this.flat = flat;
        return this;
    }

    @Override
    public String toString() {
        return "MarkerOptions{position=" + position + ", anchor=(" + anchorU + ", " + anchorV + ")}";
    }
}
