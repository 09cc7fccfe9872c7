package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import standin.MapCanvas;
import standin.TapDetector;

/**
 * Stand-in for play services' MapView (the library can't be had), with its obfuscated lifecycle
 * names: a(Bundle) onCreate, a() onResume, b() onPause, c() onDestroy. Draws a plain background
 * with each circle and marker at its projected place around the camera. getMap() is null when
 * play services are missing, as the library's is.
 */
public class MapView extends FrameLayout {
    private final c map;
    private boolean destroyed;
    private final TapDetector tap = new TapDetector();

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = com.google.android.gms.common.d.a(context) == com.google.android.gms.common.d.SUCCESS
                ? new c(this) : null;
        setWillNotDraw(false);
        setClickable(true);
    }

    /**
     * The saved state is ignored, so the camera is not restored, unlike the library's onCreate.
     */
    public void a(Bundle savedInstanceState) {
    }

    public c getMap() {
        return map;
    }

    public void a() {
        invalidate();
    }

    public void b() {
    }

    public void c() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MapCanvas.drawBackground(canvas, getWidth(), getHeight());
        if (map != null && !destroyed) {
            map.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tap.isTap(this, event) && map != null && !destroyed) {
            map.onTap((int) event.getX(), (int) event.getY());
        }
        // Every touch is consumed but only taps act: a drag or pinch never moves the camera as it
        // does on the library's map.
        return true;
    }
}
