/*
 * Wraps java.lang.reflect field reads, field writes and method calls so callers get a success flag
 * instead of exceptions. Each method rejects a null target or an empty name, then looks the member
 * up with getDeclared*, forces it accessible and uses it. Any exception is passed to
 * NebulaLogger.trace and reported as failure. Reads and value-returning calls give back a
 * ResultObject that pairs the flag with an unchecked-cast value, while the void variants return a
 * boolean. Each method ends with a NebulaLogger debug line, which is dropped unless that logger is
 * initialized.
 */
package com.meizu.nebula.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflector {
    
    private static String sTag = "Reflector";
    
    /**
     * mResult says whether lookup and access succeeded; mValue may still be null on success when
     * the field or method yields null.
     */
    public static class ResultObject<T> {
        
        public boolean mResult;
        public T mValue;
        
        /**
         * Starts as failure with no value, which is what callers receive when the null or
         * empty-name check rejects the input.
         */
        public ResultObject() {
            mResult = false;
            mValue = null;
        }
        
        @Override
        public String toString() {
            return "result = " + mResult + " , value = " + mValue;
        }
    }
    
    public static boolean setObjectField(Object obj, String strField, Object value) {
        boolean bResult = false;
        if (obj != null && !TextUtils.isEmpty(strField)) {
            try {
                // getDeclaredField sees only fields declared on the object's own runtime class, so
                // a field inherited from a superclass throws NoSuchFieldException and the method
                // returns false.
                Field field = obj.getClass().getDeclaredField(strField);
                if (field != null) {
                    field.setAccessible(true);
                    // A value of the wrong type, or null for a primitive field, makes set throw
                    // IllegalArgumentException, which is caught below as failure.
                    field.set(obj, value);
                    bResult = true;
                }
            } catch (Exception e) {
                bResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[setObjectField] set " + strField + " " + bResult);
        return bResult;
    }
    
    public static <T> ResultObject<T> getObjectField(Object obj, String strField) {
        ResultObject<T> ro = new ResultObject<T>();
        if (obj != null && !TextUtils.isEmpty(strField)) {
            try {
                Field field = obj.getClass().getDeclaredField(strField);
                if (field != null) {
                    field.setAccessible(true);
                    // The cast to T is unchecked. A wrong T is not caught here but surfaces as a
                    // ClassCastException where the caller uses mValue. Primitive fields come back
                    // boxed.
                    ro.mValue = (T)field.get(obj);
                    ro.mResult = true;
                }
            } catch (Exception e) {
                ro.mResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[getObjectField] ro = " + ro);
        return ro;
    }
    
    public static <T> ResultObject<T> getStaticField(Class<?> objClass, String strField) {
        ResultObject<T> ro = new ResultObject<T>();
        if (objClass != null && !TextUtils.isEmpty(strField)) {
            try {
                Field field = objClass.getDeclaredField(strField);
                if (field != null) {
                    field.setAccessible(true);
                    // A null instance reads the field statically; for an instance field this
                    // throws, and the result reports failure.
                    ro.mValue = (T) field.get(null);
                    ro.mResult = true;
                }
            } catch (Exception e) {
                ro.mResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[getStaticField] ro = " + ro);
        return ro;
    }
    
    public static boolean callObjectVoidMethod(Object obj, String strMethodName,
            Class<?>[] paramTypes, Object[] args) {
        boolean mResult = false;
        if (obj != null && !TextUtils.isEmpty(strMethodName)) {
            try {
                // paramTypes must match the declared parameter types exactly, since
                // getDeclaredMethod does no widening or boxing. Only methods declared on the
                // runtime class itself are found.
                Method method = obj.getClass().getDeclaredMethod(strMethodName, paramTypes);
                method.setAccessible(true);
                // An exception thrown inside the invoked method arrives wrapped in
                // InvocationTargetException and, like a lookup error, is logged and turned into
                // false.
                method.invoke(obj, args);
                mResult = true;
            } catch (Exception e) {
                mResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[callObjectVoidMethod] " + strMethodName + " " + mResult);
        return mResult;
    }
    
    public static <T> ResultObject<T> callObjectMethod(Object obj, String strMethodName,
            Class<?>[] paramTypes, Object[] args) {
        ResultObject<T> ro = new ResultObject<T>();
        if (obj != null && !TextUtils.isEmpty(strMethodName)) {
            try {
                Method method = obj.getClass().getDeclaredMethod(strMethodName, paramTypes);
                method.setAccessible(true);
                // For a void method, invoke returns null, so mValue is null while mResult is true.
                ro.mValue = (T) method.invoke(obj, args);
                ro.mResult = true;
            } catch (Exception e) {
                ro.mResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[callObjectMethod] " + strMethodName + " " + ro);
        return ro;
    }
    
    public static boolean callStaticVoidMethod(Class<?> objClass, String strMethodName,
            Class<?>[] paramTypes, Object[] args) {
        boolean mResult = false;
        if (objClass != null && !TextUtils.isEmpty(strMethodName)) {
            try {
                Method method = objClass.getDeclaredMethod(strMethodName, paramTypes);
                method.setAccessible(true);
                // invoke ignores the receiver for a static method, so passing the Class object
                // here does not change the call.
                method.invoke(objClass, args);
                mResult = true;
            } catch (Exception e) {
                mResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[callStaticVoidMethod] " + strMethodName + " " + mResult);
        return mResult;
    }
    
    public static <T> ResultObject<T> callStaticMethod(Class<?> objClass, String strMethodName,
            Class<?>[] paramTypes, Object[] args) {
        ResultObject<T> ro = new ResultObject<T>();
        if (objClass != null && !TextUtils.isEmpty(strMethodName)) {
            try {
                Method method = objClass.getDeclaredMethod(strMethodName, paramTypes);
                method.setAccessible(true);
                ro.mValue = (T) method.invoke(objClass, args);
                ro.mResult = true;
            } catch (Exception e) {
                ro.mResult = false;
                NebulaLogger.trace(sTag, e);
            }
        }
        NebulaLogger.d(sTag, "[callStaticMethod] " + strMethodName + " " + ro);
        return ro;
    }
    
}
