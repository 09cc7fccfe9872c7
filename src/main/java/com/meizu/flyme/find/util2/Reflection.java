/*
 * Calls a public method by name through reflection, either on an object or on a class named by a
 * string, and returns whatever the method returns.
 */
package com.meizu.flyme.find.util2;

import java.lang.reflect.Method;

public class Reflection {

    public static Object invokeMethod(Object myObject, String methodName,
            Class<?>[] args, Object[] mArgs) throws Exception {
        Class<?> c = myObject.getClass();
        return invokeMethodOn(c, myObject, methodName, args, mArgs);
    }

    private static Object invokeMethodOn(Class<?> c, Object myObject, String methodName,
            Class<?>[] args, Object[] mArgs)
            throws Exception {

        Object ret = null;
        // With no arguments, the parameter types are ignored and a no-arg method is looked up;
        // otherwise args must match the declared parameter types exactly, as getMethod requires.
        if (mArgs == null || mArgs.length == 0) {
            Method method = c.getMethod(methodName);
            method.setAccessible(true);
            ret = method.invoke(myObject);
        } else {
            Method method = c.getMethod(methodName, args);
            method.setAccessible(true);
            ret = method.invoke(myObject, mArgs);
        }
        return ret;
    }

    public static Object invokeStaticMethod(String myClasspath, String methodName,
            Class<?>[] args, Object[] mArgs)
            throws Exception {
        Class<?> c = Class.forName(myClasspath);
        // The Class object is passed as the receiver; Method.invoke ignores the receiver for
        // static methods.
        return invokeMethodOn(c, c, methodName, args, mArgs);
    }

}
