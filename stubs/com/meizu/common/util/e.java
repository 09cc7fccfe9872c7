package com.meizu.common.util;

import android.view.Window;

/** Stand-in for the Meizu common library's navigation-bar helper. */
public class e {

    /** Sets the navigation bar's colour. */
    public static void a(Window window, int color) {
        window.setNavigationBarColor(color);
    }
}
