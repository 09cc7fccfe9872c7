/*
 * Creates an instance of the internal framework MenuBuilder by reflection, passing the context to
 * its constructor.
 */
package com.meizu.flyme.find.reflect;

import android.content.Context;
import android.view.Menu;

import org.joor.Reflect;

public class MenuProxy {

	/**
	 * 创建一个MenuBuilder
	 */
	public static Menu createMenuBuilder(Context context) {

		Menu builder = null;
		// Returns null when the class is not present.
		try {
			Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
			builder = (Menu) Reflect.on(clazz).create(context).get();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return builder;
	}
}
