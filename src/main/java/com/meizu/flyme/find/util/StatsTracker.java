/*
 * Records analytics events through a shared stats client, but only while the permission-agreement
 * flag from AppPrefs was true at the last getInstance call. getInstance copies that flag into a
 * static field, so the static helpers also stay silent until some caller has gone through
 * getInstance. initStats registers the application with the stats library; the client is fetched
 * by the constructor or lazily by the ensure helpers.
 */
package com.meizu.flyme.find.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatsTracker {
    public static com.meizu.statsapp.v3.e statsClient;
    public static StatsTracker instance;
    /**
     * Starts false, so nothing is recorded before getInstance reads the preference.
     */
    private static boolean statsEnabled = false;

    public StatsTracker() {
        statsClient = com.meizu.statsapp.v3.e.a();
    }

    public static StatsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StatsTracker();
        }
        // Read again on every call, so a withdrawn agreement takes effect at the next getInstance.
        statsEnabled = AppPrefs.isPermissionArgumentOk(context.getApplicationContext());
        return instance;
    }

    /**
     * Empty event ids are dropped for start and end events, but the value and params methods pass
     * any id through.
     */
    public void trackEvent(String eventID) {
        if (statsEnabled && !TextUtils.isEmpty(eventID)) {
            statsClient.a(eventID);
        }
    }

    public void trackEventEnd(String eventID) {
        if (statsEnabled && !TextUtils.isEmpty(eventID)) {
            statsClient.b(eventID);
        }
    }

    /**
     * The value is wrapped in a one-entry map under the key "value", the same shape the static
     * value helpers send.
     */
    public void trackValue(String eventID, String value) {
        if (statsEnabled) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("value", value);
            statsClient.a(eventID, "", map);
        }
    }

    public void trackParams(String eventID, Map<String, String> params) {
        if (statsEnabled) {
            statsClient.a(eventID, "", params);
        }
    }

    private static void ensureClientWithContext(Context context) {
        if (statsClient == null) {
            statsClient = com.meizu.statsapp.v3.e.a();
        }
    }

    private static void ensureClient() {
        if (statsClient == null) {
            statsClient = com.meizu.statsapp.v3.e.a();
        }
    }

    public static void initStats(Application application) {
        com.meizu.statsapp.v3.e.a(application, com.meizu.statsapp.v3.c.APP, "YOUR_STATS_APP_KEY");
    }

    public static void trackValueWithContext(Context context, String eventID, String value) {
        if (statsEnabled) {
            ensureClientWithContext(context);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("value", value);
            statsClient.a(eventID, "", map);
        }
    }

    public static void trackParamsWithContext(Context context, String eventID, Map<String, String> params) {
        if (statsEnabled) {
            ensureClientWithContext(context);
            statsClient.a(eventID, "", params);
        }
    }

    /**
     * Same as trackParamsWithContext under another name.
     */
    public static void report(Context context, String eventID, Map<String, String> params) {
        trackParamsWithContext(context, eventID, params);
    }

    public static void trackValueStatic(String eventID, String value) {
        if (statsEnabled) {
            ensureClient();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("value", value);
            statsClient.a(eventID, "", map);
        }
    }
}
