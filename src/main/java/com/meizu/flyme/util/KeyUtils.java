/*
 * Returns key strings from the native key-jni library, passing 2 for the primary key and 1 for the
 * secondary key.
 */
package com.meizu.flyme.util;

public class KeyUtils {
    static {
        System.loadLibrary("key-jni");
    }

    public static final String getPrimaryKey() {
        return keyFromJNI(2);
    }

    public static final String getSecondaryKey() {
        return keyFromJNI(1);
    }

    public static native String keyFromJNI(int cve);
}
