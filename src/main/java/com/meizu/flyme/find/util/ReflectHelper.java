/*
 * Resolves a public method by name and parameter types and invokes it, passing every reflection
 * failure to the caller as a checked Exception.
 */
package com.meizu.flyme.find.util;

import java.lang.reflect.Method;

/**
 * Calls methods by name through reflection, for framework additions that only some firmware has.
 */
public class ReflectHelper {

    /**
     * Calls a static method of the named class. Argument types are taken from the arguments.
     */
    public static Object invokeStatic(String className, String methodName, Object[] args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Types come from the arguments' runtime classes, so a method taking int will not
            // match an Integer argument, and a null argument throws NullPointerException.
            types[i] = args[i].getClass();
        }
        Method method = clazz.getMethod(methodName, types);
        return method.invoke(null, args);
    }

    /**
     * Calls a public method of the object with the given parameter types.
     */
    public static Object invoke(Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        // getMethod finds only public methods, inherited ones included, on the target's runtime
        // class.
        Method method = target.getClass().getMethod(methodName, types);
        return method.invoke(target, args);
    }
}
