/*
 * Decides once, in a static initializer, whether isFlymeOs should report true, by reading system
 * properties through reflection on the hidden SystemProperties class. The display id comes from a
 * property and falls back to Build.DISPLAY. The flag is then true when a config property reads
 * "true" or the display id contains one of the listed markers. isFlymeOs only returns that cached
 * flag.
 */
package com.meizu.flyme.find.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class FlymeOsDetector {
    /**
     * 获取系统属性值
     */
    private static Class<?> systemPropertiesClass = null;
    
    public static String displayId;

    private static boolean flymeFlag;

    static{
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the class lookup failed, invokeHiddenMethod catches the resulting exception and
        // returns a result whose value is null, so Build.DISPLAY is used.
        ReflectResult result = invokeHiddenMethod(systemPropertiesClass, "get", new Class[]{String.class}, new Object[]{"ro.build.display.id"});
        if(result != null && null != result.value){
            displayId = String.valueOf(result.value);
        } else {
            displayId = Build.DISPLAY;
        }
        Log.d("FlymeOS", "get the device , flymeOS =" + displayId);
        
        if(TextUtils.isEmpty(displayId)){
        	flymeFlag = false;
        } else {
            // A missing property gives value null; String.valueOf turns it into "null" and
            // Boolean.valueOf gives false, which leaves only the substring checks.
            flymeFlag = 
                    Boolean.valueOf(String.valueOf((invokeHiddenMethod(systemPropertiesClass, "get", new Class[]{String.class}, new Object[]{"ro.flyme4.config"})).value))
                    || displayId.contains("ALPS")
                    || displayId.contains("Flyme_OS_4")
                    || displayId.contains("Flyme OS 4")
                    || displayId.contains("Flyme_OS_5")
                    || displayId.contains("Flyme OS 5");
        }
    }

    public static final boolean isFlymeOs(){
        return flymeFlag;
    }
    
    public static class ReflectResult {
        public boolean success = false;
        public Object value = null;
    }
    
    /**
     * Suits static methods: clazz is passed as the receiver, which reflection ignores for them.
     * Any failure is caught and leaves success false and value null, so callers always get a
     * non-null result.
     */
    public static ReflectResult invokeHiddenMethod(Class<?> clazz, String name, Class<?>[] paramTypes, Object[] args) {
        ReflectResult r = new ReflectResult();
        try {
            Method m = clazz.getDeclaredMethod(name, paramTypes);
            m.setAccessible(true);
            r.value = m.invoke(clazz, args);
            r.success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

}
