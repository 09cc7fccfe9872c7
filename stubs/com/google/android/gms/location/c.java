package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.b_2;

import standin.PlatformLocation;

/**
 * Stand-in for play services' LocationClient under its obfuscated name (the library can't be
 * had): a() connects (reporting connected, or failed when play services are missing), b()
 * disconnects, a(LocationRequest, d) reports the newest position the platform's LocationManager
 * knows, at once and then every interval, on the main thread, while connected.
 */
public class c implements b_2 {
    private final Context context;
    private final b_2.a_2 connectionCallbacks;
    private final b_2.b_3 failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private LocationRequest request;
    private d listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!connected || listener == null) {
                return;
            }
            Location location = PlatformLocation.latest(context);
            if (location != null) {
                listener.a(location);
            }
            // Only the interval is used, raised to at least one second, and no update is sent
            // while the platform knows no position; the fastest interval and the priority are
            // never read, whereas the library's fused provider honours both.
            handler.postDelayed(this, Math.max(1000L, request.interval));
        }
    };

    public c(Context context, b_2.a_2 connectionCallbacks, b_2.b_3 failedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** connect */
    public void a() {
        if (connected) {
            return;
        }
        int status = com.google.android.gms.common.d.a(context);
        handler.post(() -> {
            if (status != com.google.android.gms.common.d.SUCCESS) {
                if (failedListener != null) {
                    failedListener.a(new com.google.android.gms.common.a_2(status));
                }
                return;
            }
            connected = true;
            if (connectionCallbacks != null) {
                connectionCallbacks.a((android.os.Bundle) null);
            }
        });
    }

    /** disconnect */
    public void b() {
        connected = false;
        listener = null;
        handler.removeCallbacks(tick);
    }

    /** requestLocationUpdates; only while connected. */
    public void a(LocationRequest request, d listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        this.request = request != null ? request : LocationRequest.a();
        this.listener = listener;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }
}
