/*
 * Caches the status bar and navigation bar heights in static fields on first request, and uses
 * their sum to push a ViewGroup's content below the system bars.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.view.ViewGroup;

public class SystemBarUtils {
    /**
     * -1 marks a height not yet fetched; after the first fetch, that value is kept for the life of
     * the process whatever Context later calls pass.
     */
    private static int statusBarHeight = -1;
    private static int navigationBarHeight = -1;
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight < 0) {
            statusBarHeight = flyme.support.v7.d.d.a(context);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        if (navigationBarHeight < 0) {
            navigationBarHeight = flyme.support.v7.d.d.b(context);
        }
        return navigationBarHeight;
    }

    public static int getSystemBarHeight(Context context) {
        return getStatusBarHeight(context) + getNavigationBarHeight(context);
    }

    /**
     * Each call adds the full sum again: with heights 60 and 120 and a top padding of 16, one call
     * gives 196 and a second gives 376, so apply it once per view. Turning off clipToPadding lets
     * children still draw into the padded strip while scrolling.
     */
    public static void applyTopPadding(Context context, ViewGroup viewGroup) {
        viewGroup.setClipToPadding(false);
        viewGroup.setPadding(viewGroup.getPaddingLeft(),
                viewGroup.getPaddingTop() + SystemBarUtils.getSystemBarHeight(context),
                viewGroup.getPaddingRight(),
                viewGroup.getPaddingBottom());
    }
}
