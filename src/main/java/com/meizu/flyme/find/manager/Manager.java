/*
 * Base for app managers built by ManagerRegistry, which calls init once after creating one and
 * uses getType to choose strong, weak or no caching.
 */
package com.meizu.flyme.find.manager;

import android.content.Context;

public abstract class Manager {

	public static int TYPE_WEAK = 0;
	public static int TYPE_STRONG = 1;
	public static int TYPE_ON_DEMAND = 2;

	public abstract int getType();

	public abstract void init(Context paramContext);
}
