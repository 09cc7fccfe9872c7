/*
 * Produces device identifiers, choosing the source by Android version. The serial number comes
 * from a system property, from Build.getSerial, or is the fixed "default". The device ID comes
 * from a vendor telephony class, from TelephonyManager, or from the OAID. Results are kept in
 * static fields and the getters are synchronized on the class, so concurrent callers share one
 * lookup. getOaid blocks while it polls OaidHelper for the asynchronous callback, and
 * hasDisplayCutout separately checks a framework resource.
 */
package com.meizu.flyme.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.meizu.flyme.find.util2.Reflection;
import com.meizu.flyme.find.util2.SystemPropertyReader;

public class PhoneUtils {
    private static final String TAG = "PhoneUtils";
    private static final String MZ_PRODUCT_SN_REAL_TAG = "ro.serialno";

    private static String serialNumber;
    private static String deviceIdentifier;

    public static synchronized String getSerialNumber(Context context) {
        // From Android 10 on, the serial is always "default" and is set again on every call, so
        // the lookups below run only on older versions.
        if (!isBelowAndroidQ()){
            serialNumber = "default";
        }
        if (serialNumber == null) {
            // Before Android 8 the serial is read from the ro.serialno property. Android 8 and 9
            // need READ_PHONE_STATE for Build.getSerial; without it the field stays null and the
            // lookup repeats on the next call.
            if (isBelowAndroidO()) {
                serialNumber = SystemPropertyReader.getProperty(context, MZ_PRODUCT_SN_REAL_TAG);
            } else {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    serialNumber = Build.getSerial();
                } else {
                    Log.e(TAG,"Get Mz Phone SN make an error, missing permission : android.permission.READ_PHONE_STATE");
                }
            }
        }
        Log.e(TAG, "Get Mz Phone SN " + serialNumber + "XXX");
        return serialNumber;
    }

    public static boolean hasDisplayCutout(Context context) {
        boolean hasCutout = false;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the framework has no such string, which leaves spec
            // null and the result false; an empty spec also counts as no cutout.
            int resoureId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = resoureId > 0?resources.getString(resoureId):null;
            hasCutout = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception ex) {
            Log.w("fish", "Can not update hasDisplayCutout. " + ex.toString());
        }
        return hasCutout;
    }

    public static synchronized String getDeviceIdentifier(Context context) {
        // A lookup runs only while the value is null or empty, so an empty result is retried, but
        // the "default" that getOaid can return is kept for good.
        if (TextUtils.isEmpty(deviceIdentifier)) {
            if (isBelowAndroidQ()) {
                deviceIdentifier = getMzDeviceId(context);
            } else {
                deviceIdentifier = getOaid(context);

            }
        }
        return deviceIdentifier;
    }

    @SuppressLint("MissingPermission")
    private static String getMzDeviceId(Context context) {
        String deviceId = "";
        try {
            // The class is found by name through Reflection; where that fails, the exception is
            // logged and the TelephonyManager fallback below is tried.
            Object o = Reflection.invokeStaticMethod("android.telephony.MzTelephonyManager", "getDeviceId", null, null);
            deviceId = (String) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null from reflection also passes isEmpty and falls back too, but only when
        // READ_PHONE_STATE is granted; otherwise the result stays empty or null.
        if (TextUtils.isEmpty(deviceId) && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return deviceId;
    }

    public static String getOaid(Context context) {
        String oaid = "";
        OaidHelper helper = new OaidHelper();
        // 1008614: 结果通过OnSupport回调异步返回，需轮询等待
        int result = helper.init(context);
        IdSupplier idSupplier = helper.getIdSupplier();
        // Up to 10 waits of 100 ms each, so the calling thread may block for about a second before
        // giving up.
        int error = 10;
        while (result == 1008614 && idSupplier == null && error > 0) {
            try {
                Log.i(TAG, "supplier is null,try again");
                Thread.sleep(100);
                idSupplier = helper.getIdSupplier();
                error--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Both an unsupported device and a supplier that never arrived yield "default".
        if (idSupplier != null && idSupplier.isSupported()) {
            oaid = idSupplier.getOAID();
            Log.d(TAG,"oaid : "+oaid);
        } else {
            Log.e(TAG,"supplier is null");
            oaid = "default";
        }
        return oaid;
    }

    public static boolean isBelowAndroidO() {
        // API level 26 is Android 8.0.
        return Build.VERSION.SDK_INT < 26;
    }

    public static boolean isBelowAndroidQ() {
        // API level 29 is Android 10.
        return Build.VERSION.SDK_INT < 29;
    }

}
