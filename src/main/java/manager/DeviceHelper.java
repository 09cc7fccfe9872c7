package manager;

/**
 * Process-wide holder of device facts for the screens.
 */
public class DeviceHelper {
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
}
