/*
 * Toggles the Meizu dark status-bar icon bit on an activity's window by reflection. setDarkStatus
 * reads the vendor flag constant with getField. If the constant is found, setMeizuFlag sets or
 * clears that bit in the hidden meizuFlags field of the window's layout params.
 */
package com.meizu.flyme.find.reflect;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarProxy {
	public static void setDarkStatus(Activity activity, boolean isDark){
		Window win = activity.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		Object field = getField("android.view.WindowManager$LayoutParams", "MEIZU_FLAG_DARK_STATUS_BAR_ICON");
		// When the constant cannot be read, getField returns null and nothing changes.
		if(field != null)
			setMeizuFlag(lp, (Integer)field, isDark);
	}

	public static Object getField(String classStr, String filedName){
		Object field = null;
		try {
			Class<?> instance = Class.forName(classStr);
			 Field filed = instance.getDeclaredField(filedName);
			 // For a static field the argument to get is ignored. On any failure the stack trace
			 // is printed and null is returned.
			 field = filed.get(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return field;
	}

	public static void setMeizuFlag(WindowManager.LayoutParams layoutParams, int flagStatic, boolean isDark){
		Field meizuFlags;
		try {
			meizuFlags = Class.forName("android.view.WindowManager$LayoutParams").getDeclaredField("meizuFlags");
			meizuFlags.setAccessible(true);
			int origin = Integer.valueOf(meizuFlags.getInt(layoutParams));
			// Example: origin 0x5 with flag 0x2 becomes 0x7 when dark, and goes back to 0x5 when
			// cleared. Other bits are kept either way.
			if (isDark){
				meizuFlags.set(layoutParams, origin | flagStatic);
			} else {
				meizuFlags.set(layoutParams, (~flagStatic) & origin);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
}
