package com.google.android.gms.maps;

/**
 * Stand-in for play services' UiSettings under its obfuscated name (the library can't be had).
 * The stand-in map shows no controls, so the flags are only kept.
 */
public class g {
    boolean zoomControls = true;
    boolean compass = true;
    boolean myLocationButton = true;
    boolean rotateGestures = true;
    boolean tiltGestures = true;

    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    public void b(boolean enabled) {
        compass = enabled;
    }

    public void c(boolean enabled) {
        myLocationButton = enabled;
    }

    public void d(boolean enabled) {
        rotateGestures = enabled;
    }

    public void e(boolean enabled) {
        tiltGestures = enabled;
    }
}
