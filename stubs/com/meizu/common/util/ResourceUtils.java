package com.meizu.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Stand-in for the Meizu common library's bar backgrounds. */
public class ResourceUtils {

    /** The split (smart) bar's background: the theme's window background colour. */
    public static Drawable getSmartBarBackground(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int color = a.getColor(0, 0xFFFFFFFF);
        a.recycle();
        return new ColorDrawable(color);
    }

    /** The title bar's background in a colour. */
    public static Drawable getTitleBarBackground(Context context, int color) {
        return new ColorDrawable(color);
    }
}
