package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play services' GoogleMap under its obfuscated name (the library can't be had): the
 * camera, markers and circles of one map view. Camera changes redraw at once and are reported to
 * the camera listener afterwards, on the main thread, when the camera really moved.
 */
public class c {
    final MapView view;
    LatLng target = new LatLng(0, 0);
    float zoom = 2f;
    private final List<Shape> shapes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final g uiSettings = new g();
    private boolean myLocationEnabled;
    private a_2 cameraListener;
    private b_2 mapClickListener;
    private c_2 markerClickListener;

    /** OnCameraChangeListener */
    public interface a_2 {
        void a(CameraPosition position);
    }

    /** OnMapClickListener */
    public interface b_2 {
        void a(LatLng latLng);
    }

    /** OnMarkerClickListener */
    public interface c_2 {
        boolean a(com.google.android.gms.maps.model.i marker);
    }

    c(MapView view) {
        this.view = view;
    }

    public void a(a_2 listener) {
        cameraListener = listener;
    }

    public void a(b_2 listener) {
        mapClickListener = listener;
    }

    public void a(c_2 listener) {
        markerClickListener = listener;
    }

    /** getUiSettings */
    public g b() {
        return uiSettings;
    }

    /** getProjection */
    public f c() {
        return new f(this);
    }

    /** getCameraPosition */
    public CameraPosition a() {
        return new CameraPosition(target, zoom);
    }

    /** addMarker */
    public com.google.android.gms.maps.model.i a(MarkerOptions options) {
        return add(new com.google.android.gms.maps.model.i(options, this::onShapeChanged));
    }

    /** addCircle */
    public com.google.android.gms.maps.model.d a(CircleOptions options) {
        return add(new com.google.android.gms.maps.model.d(options, this::onShapeChanged));
    }

    /** moveCamera */
    public void a(a update) {
        if (update == null) {
            return;
        }
        LatLng newTarget = update.target != null ? update.target : target;
        float newZoom = Float.isNaN(update.zoom) ? zoom : Math.max(2f, Math.min(21f, update.zoom));
        boolean moved = newZoom != zoom || newTarget.latitude != target.latitude
                || newTarget.longitude != target.longitude;
        target = newTarget;
        zoom = newZoom;
        view.invalidate();
        if (moved && cameraListener != null) {
            CameraPosition position = a();
            handler.post(() -> {
                if (cameraListener != null) {
                    cameraListener.a(position);
                }
            });
        }
    }

    /** setMyLocationEnabled: the map's own location layer; the stand-in has none to draw. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    private <T extends Shape> T add(T shape) {
        shapes.add(shape);
        view.invalidate();
        return shape;
    }

    private void onShapeChanged(Shape shape) {
        if (shape.isRemoved()) {
            shapes.remove(shape);
        }
        view.invalidate();
    }

    void draw(Canvas canvas) {
        f projection = c();
        for (Shape shape : shapes) {
            if (!(shape instanceof com.google.android.gms.maps.model.i)) {
                shape.draw(canvas, projection.a(shape.getPosition()), zoom, view.getContext());
            }
        }
        for (Shape shape : shapes) {
            if (shape instanceof com.google.android.gms.maps.model.i) {
                shape.draw(canvas, projection.a(shape.getPosition()), zoom, view.getContext());
            }
        }
    }

    void onTap(int x, int y) {
        f projection = c();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Shape shape = shapes.get(i);
            if (shape instanceof com.google.android.gms.maps.model.i) {
                Rect bounds = ((com.google.android.gms.maps.model.i) shape)
                        .bounds(projection.a(shape.getPosition()), view.getContext());
                if (bounds.contains(x, y)) {
                    if (markerClickListener != null) {
                        // The listener's answer is ignored: on false the library also centres the
                        // camera on the marker and opens its info window, while here nothing more
                        // happens.
                        markerClickListener.a((com.google.android.gms.maps.model.i) shape);
                    }
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.a(projection.a(new Point(x, y)));
        }
    }
}
