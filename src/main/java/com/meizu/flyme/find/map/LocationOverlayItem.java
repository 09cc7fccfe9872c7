/*
 * Draws a device's accuracy circle as a 2-pixel outline and then a translucent fill of the same
 * radius. It uses blue when the location succeeded and gray otherwise, with the radius taken from
 * the zoom level.
 */
package com.meizu.flyme.find.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.meizu.flyme.find.util.Utility;

public class LocationOverlayItem {
    /**
     * Stays 0, a circle with no size, until updateRadius is first called.
     */
    private float mRadius = 0;
    private boolean mIsLocatSuccess;
    private static final String CIRCLE_BORDER_COLOR = "#01AEFF";
    /**
     * In #AARRGGBB form, the leading 20 gives this fill a low alpha, so the map shows through it.
     */
    private static final String CIRCLE_INNER_COLOR = "#2001AEFF";
    private static final String CIRCLE_GRAY_BORDER_COLOR = "#777777";
    private static final String CIRCLE_GRAY_INNER_COLOR = "#20000000";

    public void updateRadius(int zoomlevel) {
        // The radius is a fifth of Utility.calculateRadius, so a value of 100 for this zoom gives
        // a radius of 20.
        mRadius = Utility.calculateRadius(zoomlevel) / 5.0F;
    }

    public void setLocatSuccess(boolean success) {
        mIsLocatSuccess = success;
    }

    public void draw(Canvas canvas, int x, int y) {
            Paint paintCircle = new Paint();
            paintCircle.setAntiAlias(true);
            paintCircle.setStyle(Paint.Style.STROKE);
            paintCircle.setStrokeWidth(2f);
            paintCircle.setColor(Color.parseColor(mIsLocatSuccess ? CIRCLE_BORDER_COLOR : CIRCLE_GRAY_BORDER_COLOR));
            // Outline first, then the fill over the same circle; the fill is translucent, so the
            // outline still shows.
            canvas.drawCircle(x, y, mRadius, paintCircle);
            paintCircle.setStyle(Paint.Style.FILL);
            paintCircle.setStrokeWidth(1f);
            paintCircle.setColor(Color.parseColor(mIsLocatSuccess ? CIRCLE_INNER_COLOR : CIRCLE_GRAY_INNER_COLOR));
            canvas.drawCircle(x, y, mRadius, paintCircle);
    }
}
