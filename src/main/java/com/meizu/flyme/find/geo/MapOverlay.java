package com.meizu.flyme.find.geo;

import android.graphics.Point;
import android.view.View;

/**
 * Map overlay
 */
public abstract class MapOverlay {
    private float lastX = 0;
    private float lastY = 0;

    /**
     * Stores the new screen position and tells whether it differs from the previous one.
     */
    public boolean updatePosition(Point point) {
        // Last values start at 0, so a first point of (0, 0) reports no change. A null point
        // throws.
        boolean changed = lastX != point.x || lastY != point.y;
        lastX = point.x;
        lastY = point.y;
        return changed;
    }

    public abstract View getView();
    public abstract void hide();
    public abstract void onTap();
    public abstract void resume();
    public abstract void pause();
}
