package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the old (2.x) Baidu map SDK's BMapManager (the SDK can't be had): the map engine's
 * lifetime. The stand-in map draws itself, so the engine only tracks whether it runs.
 */
public class BMapManager {
    private final Context context;
    private MKGeneralListener listener;
    private boolean started;
    private boolean destroyed;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(MKGeneralListener listener) {
        this.listener = listener;
        SDKInitializer.initialize(context);
        return true;
    }

    public boolean start() {
        if (destroyed) {
            return false;
        }
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
        destroyed = true;
        listener = null;
    }
}
