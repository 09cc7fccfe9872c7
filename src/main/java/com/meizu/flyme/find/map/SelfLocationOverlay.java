/*
 * Draws the user's own position as an arrow bitmap centred on the map point and rotated by mAngle.
 * Around it goes an accuracy circle that appears from zoom 15 and grows to full size at the
 * maximum zoom. The arrow is scaled to 80x80 once, in the constructor. A subclass calls
 * drawMyLocation with the current point, and setAngle updates the rotation used by the next draw.
 */
package com.meizu.flyme.find.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.Log;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.map.interfaces.MapViewInterface;
import com.meizu.flyme.find.map.interfaces.SelfLocationOverlayInterface;

public abstract class SelfLocationOverlay<GeoPoint, Overlay> implements SelfLocationOverlayInterface<GeoPoint, Overlay> {

    private static final int BITMAP_WIDHT = 80;
    private static final int BITMAP_HEIGHT = 80;
    protected float mAngle;
    private float mRadius = 0;


    private Context mContext;
    private MapViewInterface<GeoPoint, Overlay> mMapView;
    private Bitmap mArrowBitmap;

    private final static int CIRCLE_BORDER_COLOR = 0xFF51A9D0;
    private final static int CIRCLE_INNER_COLOR = 0x2001AEFF;
    /**
     * The circle's radius, in pixels, once the map is at or above its maximum zoom.
     */
    private final static int MAX_RADIUS = 256;

    public SelfLocationOverlay(Context context, MapViewInterface<GeoPoint, Overlay> mapView) {
        mContext = context;
        mMapView = mapView;
        BitmapDrawable drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_location_trigon);
        mArrowBitmap = scaleBitMap(drawable.getBitmap(), BITMAP_WIDHT, BITMAP_HEIGHT);
    }

    /**
     * Scales each axis separately to w by h, so a 40x40 source gets a factor of 2.0 on both axes.
     */
    private Bitmap scaleBitMap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = w / (float) width;
        float scaleHeight = h / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newBitmap;
    }

    protected void drawMyLocation(Canvas canvas, Location lastLoc, GeoPoint point, long when) {
        Point p = mMapView.toPixels(point);
        Matrix matrix = new Matrix();

        // Copies the 80x80 arrow on every draw; the bitmap drawn each frame is this copy.
        Bitmap bm = Bitmap.createBitmap(mArrowBitmap, 0, 0, BITMAP_WIDHT, BITMAP_HEIGHT);

        // The translation puts the bitmap's top-left at half its size from the point, e.g.
        // (260,360) for a point at (300,400), and the rotation then turns it about that point.
        matrix.preTranslate(p.x - bm.getWidth() / 2, p.y - bm.getHeight() / 2);
        matrix.postRotate(mAngle, p.x, p.y);

        canvas.drawBitmap(bm, matrix, new Paint());

        int maxZoomLevel = mMapView.getMaxZoomLevel();
        int zoomLevel = 15;
        float curremtZoomLevel = mMapView.getZoomLevelImpl();

        // Worked example with a maximum of 19: zoom 17 gives (17-15+1)/15*256 = 51.2 and zoom 15
        // gives about 17.1, while zoom 14 gives 0.
        if (curremtZoomLevel >= maxZoomLevel) {
            // at the max zoom level the circle is drawn at full size;
            // the threshold of "15" comes from the UI design
            mRadius = MAX_RADIUS;
        } else if (curremtZoomLevel >= zoomLevel && curremtZoomLevel < maxZoomLevel) {
            // 15 ~ max level
            mRadius = (curremtZoomLevel - zoomLevel + 1) / zoomLevel * MAX_RADIUS;
        } else {
            // 0 ~ 15
            mRadius = 0;
        }

        // A radius of 0, below zoom 15, draws the arrow with no circle.
        if (mRadius > 0) {
            Log.d("BaseMapActivityImpl", "radias:" + mRadius);
            Paint paintCircle = new Paint();
            paintCircle.setAntiAlias(true);
            paintCircle.setStyle(Paint.Style.STROKE);
            paintCircle.setStrokeWidth(2f);
            paintCircle.setColor(CIRCLE_BORDER_COLOR);
            canvas.drawCircle(p.x, p.y, mRadius, paintCircle);
            paintCircle.setStyle(Paint.Style.FILL);
            paintCircle.setStrokeWidth(1f);
            paintCircle.setColor(CIRCLE_INNER_COLOR);
            canvas.drawCircle(p.x, p.y, mRadius, paintCircle);
        }
    }

    @Override
    public void setAngle(float angle) {
        // A NaN angle is stored as 0, so the rotation matrix never receives NaN.
        if (Float.isNaN(angle)) {
            mAngle = 0;
        } else {
            mAngle = angle;
        }
    }
}
