/*
 * Sets or clears window flag bits in WindowManager.LayoutParams by reflection. Both the flag field
 * and the constant are read by name. A missing field ends in a printed exception, and the flags
 * stay as they were.
 */
package com.meizu.flyme.find.reflect;

import android.app.Activity;
import android.view.WindowManager;

import org.joor.Reflect;

public class WindowAttributeProxy {

	/**
	 * Sets MEIZU_FLAG_REQUEST_NAVIGATION_WHITE via reflection.
	 */
	public static void requestNavigationWhite(WindowManager.LayoutParams attributes) {
		if (attributes != null) {
			
			try {
				// Nothing here calls setAttributes, so the change reaches the window only when the
				// caller applies these params.
				Integer meizuFlagsInteger = (Integer) Reflect.on(attributes).get("meizuFlags");
				Integer flags = (Integer) Reflect.on(attributes).get("MEIZU_FLAG_REQUEST_NAVIGATION_WHITE");
				// Example: meizuFlags 0x1 with a constant of 0x10 becomes 0x11. A bit that is
				// already set stays set.
				meizuFlagsInteger = meizuFlagsInteger | flags;
				Reflect.on(attributes).set("meizuFlags", meizuFlagsInteger);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets FLAG_TRANSLUCENT_STATUS via reflection.
	 */
	public static void requestTranslucentStatusBar(WindowManager.LayoutParams attributes) {
		if (attributes != null) {
			
			try {
				Integer flagsInteger = (Integer) Reflect.on(attributes).get("flags");
				Integer flags = (Integer) Reflect.on(attributes).get("FLAG_TRANSLUCENT_STATUS");
				flagsInteger = flagsInteger | flags;
				Reflect.on(attributes).set("flags", flagsInteger);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Clears FLAG_TRANSLUCENT_STATUS on the activity's window via reflection.
	 */
	public static void requestTranslucentStatusBar(Activity activity) {
		
		if (activity != null) {
			WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
			try {
				Integer flagsInteger = (Integer) Reflect.on(attributes).get("flags");
				Integer flags = (Integer) Reflect.on(attributes).get("FLAG_TRANSLUCENT_STATUS");
				// Masks the bit out: flags holding the constant plus 0x1 become 0x1. Flags without
				// the bit are unchanged.
				flagsInteger = flagsInteger & ~flags;
				Reflect.on(attributes).set("flags", flagsInteger);
				// Unlike the two methods above, this one writes the edited params back, so the
				// window applies the change.
				activity.getWindow().setAttributes(attributes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
