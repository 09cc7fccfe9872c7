/*
 * Reads the action bar height in pixels from the theme, and adds the status bar height from
 * SystemBarUtils when the combined height is asked for.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Heights of the bars above the content, for placing views under them.
 */
public class SmartBarPaddingUtil {

    /**
     * The action bar height of the context's theme, 0 when the theme gives none.
     */
    public static int getActionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        // The TypedArray is recycled once its value is read and must not be used after this.
        a.recycle();
        return height;
    }

    /**
     * The action bar height plus the status bar height.
     */
    public static int getActionBarStatusBarHeight(Context context) {
        return getActionBarHeight(context) + SystemBarUtils.getStatusBarHeight(context);
    }
}
