/*
 * Wraps another drawable over the same bounds and crops it only by clipping during draw.
 * setProgress changes the crop and redraws. Alpha and colour filter are passed through to the
 * wrapped drawable, and the intrinsic size is taken from it.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable over its whole bounds, cropped on each side by a fraction of its size
 * times the progress: progress 1 crops the full padding, 0 shows the whole drawable.
 */
public class PaddingDrawable extends Drawable {
    private final Drawable drawable;
    /**
     * These are fractions of the bounds' width (left and right) or height (top and bottom); for
     * example, 0.1 crops a tenth off that side.
     */
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    /**
     * It starts at 1, so the full padding is cropped until setProgress is called.
     */
    private float progress = 1f;
    private final Rect clip = new Rect();

    public PaddingDrawable(Drawable drawable, float left, float top, float right, float bottom) {
        this.drawable = drawable;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The wrapped drawable always fills the full bounds, so only the clip changes and the
        // content is never rescaled.
        drawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        // With bounds 0,0,200,100, left 0.1 and progress 0.5, the clip's left edge is
        // round(200×0.1×0.5) = 10; at progress 1 it would be 20.
        clip.set(bounds.left + Math.round(w * left * progress),
                bounds.top + Math.round(h * top * progress),
                bounds.right - Math.round(w * right * progress),
                bounds.bottom - Math.round(h * bottom * progress));
        // Saving and restoring keeps this clip from affecting later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipRect(clip);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // This reports TRANSLUCENT because the cropped margins are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
