package com.meizu.flyme.find.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meizu.flyme.find.R;

/**
 * Helpers of the map screens, each handing over to the class that does the job.
 */
public class Utility {
    /**
     * The height of the last point marker loaded, which popups are raised by.
     */
    private static int sDrawableHeight;

    /**
     * true when the session has expired (the touch should be eaten).
     */
    public static boolean checkTimeout(Context context) {
        return SessionManager.handleSessionTimeout(context);
    }

    /**
     * The marker of a location state: 0 locating, 1 located, 2 failed, 3 history.
     */
    public static Drawable getPointDrawable(Context context, int locationState) {
        int res;
        switch (locationState) {
            case 0:
                res = R.drawable.map_point_locating;
                break;
            case 1:
                res = R.drawable.map_point_located;
                break;
            case 2:
                res = R.drawable.map_point_failed;
                break;
            default:
                res = R.drawable.map_point_history;
                break;
        }
        Drawable drawable = context.getResources().getDrawable(res);
        sDrawableHeight = drawable.getIntrinsicHeight();
        return drawable;
    }

    /**
     * Pixels a popup sits above its point: the height of the last marker loaded by getPointDrawable.
     */
    public static int getDrawableHeight() {
        return sDrawableHeight;
    }

    /**
     * The pixels that 500 m span at a zoom level (256-pixel tiles, at the equator).
     */
    public static float calculateRadius(int zoomLevel) {
        double metresPerPixel = 156543.03392 / Math.pow(2, zoomLevel);
        return (float) (500 / metresPerPixel);
    }
}
