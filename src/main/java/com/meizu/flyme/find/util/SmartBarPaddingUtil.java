package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.res.TypedArray;

/** Heights of the bars above a screen's content. */
public class SmartBarPaddingUtil {

    public static int getActionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The action bar with the status bar above it. */
    public static int getActionBarStatusBarHeight(Context context) {
        return getActionBarHeight(context) + SystemBarUtils.getStatusBarHeight(context);
    }
}
