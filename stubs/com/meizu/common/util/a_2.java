package com.meizu.common.util;

import android.content.Context;

/**
 * Stand-in for the Meizu common library's navigation-bar probe, which asks Flyme's own framework:
 * the platform has no such feature, so both answers are no.
 */
public class a_2 {

    /** Whether the device has Flyme's navigation-bar feature. */
    public static boolean d() {
        return false;
    }

    /** Whether a navigation bar shows with the extended status bar. */
    public static boolean a(Context context) {
        return false;
    }
}
