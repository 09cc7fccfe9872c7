package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shared by the map SDK stand-ins (Baidu and Google), not an SDK itself: a Web-Mercator projection
 * around a centre and zoom (256 px tiles, so one world is 256 * 2^zoom px wide), and the plain
 * drawing of a map, its markers, circles and own-location point.
 */
public final class MapCanvas {
    public static final int BACKGROUND = Color.rgb(0xEE, 0xEA, 0xE2);
    private static final int DEFAULT_ICON_PX = 48;

    private MapCanvas() {
    }

    public static double worldSize(double zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    public static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    public static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    /** Screen x/y of a point on a view of the given size centred on (centreLat, centreLon). */
    public static android.graphics.Point toScreen(double latitude, double longitude, double centreLat,
                                                  double centreLon, double zoom, int width, int height) {
        int x = (int) Math.round(worldX(longitude, zoom) - worldX(centreLon, zoom) + width / 2.0);
        int y = (int) Math.round(worldY(latitude, zoom) - worldY(centreLat, zoom) + height / 2.0);
        return new android.graphics.Point(x, y);
    }

    /** {latitude, longitude} at a screen point; the inverse of toScreen. */
    public static double[] fromScreen(int x, int y, double centreLat, double centreLon, double zoom,
                                      int width, int height) {
        double size = worldSize(zoom);
        double wx = worldX(centreLon, zoom) + x - width / 2.0;
        double wy = worldY(centreLat, zoom) + y - height / 2.0;
        double longitude = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new double[]{latitude, longitude};
    }

    /** Pixels that a distance in metres spans at a latitude and zoom. */
    public static float metresToPixels(double metres, double latitude, double zoom) {
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
        return (float) (metres / metresPerPixel);
    }

    public static void drawBackground(Canvas canvas, int width, int height) {
        canvas.drawColor(BACKGROUND);
    }

    /** Loads a drawable resource, null when it can't be had. */
    public static Drawable loadDrawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return context.getResources().getDrawable(resId, context.getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The bounds an icon takes when its anchor (fractions of its width and height) sits on the
     * screen point, moved up by yOffset px.
     */
    public static Rect iconBounds(Drawable icon, android.graphics.Point at, float anchorX, float anchorY,
                                  int yOffset) {
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : DEFAULT_ICON_PX;
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : DEFAULT_ICON_PX;
        int left = Math.round(at.x - w * anchorX);
        int top = Math.round(at.y - h * anchorY) - yOffset;
        return new Rect(left, top, left + w, top + h);
    }

    /** Draws an icon in its bounds, or a red pin-head circle where there is no icon. */
    public static void drawIcon(Canvas canvas, Drawable icon, Rect bounds, float rotation) {
        canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        if (icon != null) {
            icon.setBounds(bounds);
            icon.draw(canvas);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, paint);
        }
        canvas.restore();
    }

    public static void drawCircle(Canvas canvas, android.graphics.Point centre, float radius, int fillColor,
                                  int strokeColor, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(centre.x, centre.y, radius, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawCircle(centre.x, centre.y, radius, paint);
        }
    }

    /** The own-location point: its accuracy circle, then a blue dot with a white rim. */
    public static void drawOwnLocation(Canvas canvas, android.graphics.Point at, float accuracyPx) {
        if (accuracyPx > 0) {
            drawCircle(canvas, at, accuracyPx, Color.argb(0x40, 0x1E, 0x88, 0xE5),
                    Color.argb(0x90, 0x1E, 0x88, 0xE5), 2f);
        }
        drawCircle(canvas, at, 12f, Color.WHITE, Color.WHITE, 0f);
        drawCircle(canvas, at, 9f, Color.rgb(0x1E, 0x88, 0xE5), Color.WHITE, 0f);
    }
}
