/*
 * A lazily created process-wide singleton. It tells whether the pay package is installed and
 * releases the car-key SDK.
 */
package manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alnovia.sdk.dck.FlymeDckSdk;
import com.meizu.flyme.find.PhoneLocationApplication;

/**
 * Process-wide holder of device facts for the screens.
 */
public class DeviceHelper {
    static final String PAY_PACKAGE = "com.meizu.mznfcpay";

    /**
     * volatile makes the double-checked read below see a fully built instance when another thread
     * created it.
     */
    private static volatile DeviceHelper sInstance;

    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        if (sInstance == null) {
            synchronized (DeviceHelper.class) {
                if (sInstance == null) {
                    sInstance = new DeviceHelper();
                }
            }
        }
        return sInstance;
    }

    /** The vehicle finder (and its privacy policy, "fvpp") needs the pay app that holds the car key. */
    public boolean isFvppSupported() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so any
            // return means it is installed.
            PhoneLocationApplication.getInstance().getPackageManager().getPackageInfo(PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Lets go of the car key connection. */
    public void release(Context context) {
        // This calls destroy on the SDK's shared instance.
        FlymeDckSdk.getInstance().destroy();
    }
}
