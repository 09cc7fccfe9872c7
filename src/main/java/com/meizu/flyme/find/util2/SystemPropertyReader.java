/*
 * Reads an Android system property by calling SystemProperties.get(String) through reflection,
 * using the context's class loader.
 */
package com.meizu.flyme.find.util2;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static String getProperty(Context context, String property) throws IllegalArgumentException {
        String ret = "";
        // IllegalArgumentException is rethrown; any other failure, such as a missing class or a
        // null property name, is swallowed and the empty default is returned.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Class[] paramTypes = new Class[]{String.class};
            Method get = systemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[]{new String(property)};
            ret = (String) get.invoke(systemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }
}
