/*
 * Looks up the public Canvas method named drawBlurRect by reflection once and caches the result. A
 * null result is cached as well, which is how callers tell that the method is absent.
 */
package com.meizu.flyme.find.reflect;

import android.graphics.Canvas;

import java.lang.reflect.Method;

/**
 * Finds the blurred-rectangle drawing that Flyme's framework adds to Canvas. Its presence tells a
 * Flyme system with blurred bars; on other systems there is none and the lookup gives null.
 */
public class BlurDrawProxy {
	private static boolean sLookedUp;
	private static Method sDrawBlurRect;

	public static synchronized Method getDrawBlurRectMethod() {
		if (!sLookedUp) {
			// The flag is set before the search, so a search that finds nothing is not repeated.
			// The synchronized method makes concurrent first calls search only once.
			sLookedUp = true;
			for (Method method : Canvas.class.getMethods()) {
				if ("drawBlurRect".equals(method.getName())) {
					sDrawBlurRect = method;
					break;
				}
			}
		}
		return sDrawBlurRect;
	}
}
