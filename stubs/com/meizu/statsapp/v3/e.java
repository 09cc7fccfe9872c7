package com.meizu.statsapp.v3;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Meizu usage-stats SDK, which can't be had: it is initialised once with the
 * application and logs each event it is given instead of sending it.
 */
public class e {
    private static final String TAG = "UsageStats";
    private static e sInstance;

    /** Initialises the SDK for this application. */
    public static void a(Application application, c kind, String appKey) {
        sInstance = new e();
    }

    /** The SDK's instance, once initialised. */
    public static e a() {
        return sInstance;
    }

    /** An event starts. */
    public void a(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    /** An event ends. */
    public void b(String eventId) {
        Log.i(TAG, "event end " + eventId);
    }

    /** An event with its page and parameters. */
    public void a(String eventId, String page, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }
}
