package com.meizu.common;

/**
 * @hide
 * Android's system property isn't for public
 */
public class SystemProperties {

    /**
     * Passes the key to the platform class unchanged.
     */
    public static String get(String key){
        return android.os.SystemProperties.get(key);
    }

}
