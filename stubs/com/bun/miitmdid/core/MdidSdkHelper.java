package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK's entry point. There is no vendor id service here: the anonymous
 * device id is derived from the device's ANDROID_ID (a name-based UUID of it, so the same device
 * gives the same id and the ANDROID_ID itself is not shown), and a device without one is reported
 * as not supported. The callback comes before InitSdk returns.
 */
public class MdidSdkHelper {
    /** The supplier was handed over. */
    public static final int INIT_RESULT_OK = 0;
    /** The device gives no id. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = TextUtils.isEmpty(androidId) ? null
                : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return oaid != null;
            }

            @Override
            public String getOAID() {
                return oaid == null ? "" : oaid;
            }
        };
        if (listener != null) {
            listener.OnSupport(supplier.isSupported(), supplier);
        }
        return supplier.isSupported() ? INIT_RESULT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
