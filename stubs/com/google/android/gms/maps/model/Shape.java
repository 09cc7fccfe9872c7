package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Part of the play-services map stand-in (no class of the library): what the stand-in map draws,
 * markers and circles.
 */
public abstract class Shape {
    public interface Host {
        void changed(Shape shape);
    }

    final Host host;
    boolean removed;

    Shape(Host host) {
        this.host = host;
    }

    public boolean isRemoved() {
        return removed;
    }

    public abstract LatLng getPosition();

    public abstract void draw(Canvas canvas, Point at, float zoom, Context context);

    void changed() {
        host.changed(this);
    }
}
