package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 library's ItemizedOverlay (the library can't be had): the items
 * that populate() read from createItem/size, each drawn with its marker's bounds around its
 * projected point (boundCenterBottom puts the bottom centre there); a tap on an item goes to
 * onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private static final int DEFAULT_ICON_PX = 48;

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the drawable's bounds so that its bottom centre is at (0, 0). */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        if (drawable != null) {
            // A drawable without an intrinsic size gets 48 px here instead of empty bounds.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_ICON_PX;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_ICON_PX;
            drawable.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return drawable;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    /** Reads the items from createItem for 0..size()-1. */
    protected final void populate() {
        items.clear();
        int size = size();
        for (int i = 0; i < size; i++) {
            items.add(createItem(i));
        }
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : defaultMarker;
    }

    private Rect bounds(Item item, MapView mapView) {
        Point at = mapView.getProjection().toPixels(item.getPoint(), null);
        Drawable marker = markerOf(item);
        Rect rect = marker != null && !marker.getBounds().isEmpty() ? new Rect(marker.getBounds())
                : new Rect(-DEFAULT_ICON_PX / 2, -DEFAULT_ICON_PX, DEFAULT_ICON_PX / 2, 0);
        rect.offset(at.x, at.y);
        return rect;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here; the library's draws a slanted shadow of each marker.
        if (shadow) {
            return;
        }
        for (Item item : new ArrayList<>(items)) {
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            Point at = mapView.getProjection().toPixels(item.getPoint(), null);
            if (marker.getBounds().isEmpty()) {
                boundCenterBottom(marker);
            }
            canvas.save();
            canvas.translate(at.x, at.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point at = mapView.getProjection().toPixels(point, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (bounds(items.get(i), mapView).contains(at.x, at.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
