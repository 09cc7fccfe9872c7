/*
 * Provides device checks, an app debuggable check and a null-tolerant string compare. Each device
 * check caches a Boolean in a static field that starts null. The brand check fills its field from
 * Build.BRAND on the first call. The two property checks call
 * android.os.SystemProperties.get(String) through Reflector. If that call fails, the cache stays
 * null, the method returns false, and the next call tries again. Caching is unsynchronized, so
 * concurrent first calls may each compute the value.
 */
package com.meizu.nebula.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class Utility {
    
    private static final String sTag = "Utility";

    /**
     * Null means not yet computed; once a value is set, it is kept for the life of the process.
     */
    private static Boolean IS_MEIZU_DEVICE = null;
    private static Boolean IS_FLYME_ROM = null;
    private static Boolean IS_CHINAMOBILE_TEST = null;

    public static boolean isMeizuDevice() {
        if (IS_MEIZU_DEVICE == null) {
            // Compares against a fixed brand name, ignoring case; a null Build.BRAND gives false.
            IS_MEIZU_DEVICE = "Meizu".equalsIgnoreCase(Build.BRAND);
            NebulaLogger.d(sTag, "[isMeizuDevice] " + IS_MEIZU_DEVICE);
        }
        return IS_MEIZU_DEVICE.booleanValue();
    }

    public static boolean isFlymeRom() {
        if (IS_FLYME_ROM == null) {
            try {
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                if (SystemProperties != null) {
                    Reflector.ResultObject<String> ro = Reflector.callStaticMethod(SystemProperties, "get",
                            new Class<?>[] {
                                String.class
                            },
                            new Object[] {
                                "ro.meizu.rom.config"
                            });
                    if (ro.mResult) {
                        // Only the text "true", in any letter case, counts; any other value, such
                        // as "1", caches false.
                        IS_FLYME_ROM = "true".equalsIgnoreCase(ro.mValue);
                    }
                    NebulaLogger.d(sTag, "[isFlymeRom] " + IS_FLYME_ROM);
                }
            } catch (Exception e) {
                NebulaLogger.trace(sTag, e);
            }
        }
        // A null cache here means the property could not be read, so the method returns false
        // without caching and retries on the next call.
        return (IS_FLYME_ROM == null) ? false : IS_FLYME_ROM.booleanValue();
    }

    public static boolean isChinaMobileTest() {
        if (IS_CHINAMOBILE_TEST == null) {
            try {
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                if (SystemProperties != null) {
                    Reflector.ResultObject<String> ro = Reflector.callStaticMethod(SystemProperties, "get",
                            new Class<?>[] {
                                String.class
                            },
                            new Object[] {
                                "ro.chinamobile.test"
                            });
                    if (ro.mResult) {
                        IS_CHINAMOBILE_TEST = "true".equalsIgnoreCase(ro.mValue);
                    }
                    NebulaLogger.d(sTag, "[isChinaMobileTest] " + IS_CHINAMOBILE_TEST);
                }
            } catch (Exception e) {
                NebulaLogger.trace(sTag, e);
            }
        }
        return (IS_CHINAMOBILE_TEST == null) ? false : IS_CHINAMOBILE_TEST.booleanValue();
    }
    
    public static boolean isSame(String a, String b) {
        return isSame(a, b, false);
    }
    
    /**
     * Two nulls count as equal and a single null as different. For example, isSame(null, null) is
     * true, while isSame(null, "a") and isSame("a", null) are false.
     */
    public static boolean isSame(String a, String b, boolean ignoreCase) {
        boolean result = true;
        if (a != null) {
            result = ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b); 
        } else if (b != null) {
            result = false;
        }
        return result;
    }
    
    public static boolean isApplicationDebug(Context context) {
        boolean result = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // A null context throws NullPointerException, which the catch turns into a false
            // result.
            result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
