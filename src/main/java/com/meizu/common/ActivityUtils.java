/*
 * Passes a left title, a center title and a layout resource straight to the activity's own
 * addTitles method.
 */
package com.meizu.common;

import android.app.Activity;

/**
 * @hide
 */
public class ActivityUtils {

    public static void addTitles(Activity activity, String leftTitle, String centerTitle, int layoutResId) {
        activity.addTitles(leftTitle, centerTitle, layoutResId);
    }
}
