package manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alnovia.sdk.dck.FlymeDckSdk;

/** What this phone offers for finding a car: the car key of the pay app. */
public class DeviceHelper {
    static final String PAY_PACKAGE = "com.meizu.mznfcpay";

    private static DeviceHelper instance;
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static synchronized DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper(com.meizu.flyme.find.PhoneLocationApplication.getInstance());
        }
        return instance;
    }

    /** The vehicle finder (and its privacy policy, "fvpp") needs the pay app that holds the car key. */
    public boolean isFvppSupported() {
        try {
            context.getPackageManager().getPackageInfo(PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Lets go of the car key connection. */
    public void release(Context context) {
        FlymeDckSdk.getInstance().destroy();
    }
}
