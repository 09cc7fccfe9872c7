package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.find.util.AppPrefs;

/** The app's stored switches and consents. */
public class DeviceCapability {
    private static final String PREFS = "device_capability";
    private static final String KEY_TEST_CAR = "test_car_open";
    private static final String KEY_PDR_TO_GPS = "pdr_to_gps";
    private static final String KEY_FVPP_ACCEPTED = "fvpp_accepted";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isTestCarOpen(Context context) {
        return prefs(context).getBoolean(KEY_TEST_CAR, false);
    }

    public static void setTestCarOpen(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_TEST_CAR, open).apply();
    }

    public static boolean isPdrToGps(Context context) {
        return prefs(context).getBoolean(KEY_PDR_TO_GPS, false);
    }

    public static void setPdrToGps(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_PDR_TO_GPS, open).apply();
    }

    /** Consent to the vehicle finder's privacy policy ("fvpp"). */
    public static boolean isFvppAccepted(Context context) {
        return prefs(context).getBoolean(KEY_FVPP_ACCEPTED, false);
    }

    public static void setFvppAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_FVPP_ACCEPTED, accepted).apply();
    }

    /** Consent to the app's privacy policy: the flag the stats and the first-run consent read. */
    public static void setPolicyAccepted(Context context, boolean accepted) {
        AppPrefs.setPermissionArgumentOk(context, accepted);
    }
}
