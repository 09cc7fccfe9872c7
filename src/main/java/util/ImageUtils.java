/*
 * Static helpers for the photo views: setting a scale type by its position in ScaleType, testing
 * whether a bitmap is still usable, and fitting an image into the screen for a given rotation.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;

/** Sizes and scale types of the photo views. */
public class ImageUtils {

    /** Sets the scale type whose ordinal in ImageView.ScaleType is given; others are ignored. */
    public static void applyScaleType(ImageView view, int scaleType) {
        ImageView.ScaleType[] types = ImageView.ScaleType.values();
        // The index follows ScaleType's declaration order, so any stored value depends on that
        // order.
        if (view != null && scaleType >= 0 && scaleType < types.length) {
            view.setScaleType(types[scaleType]);
        }
    }

    /**
     * Whether the view can turn the bitmap itself (its pixels are there): the view then fits the
     * bitmap's own size and applies the item's rotation; otherwise it falls back to the drawable's.
     */
    public static boolean isRotated(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Where an image shows when fitted, centred, into a screen of the given size after turning by
     * orientation degrees (90 and 270 swap its sides). An image of unknown size fills the screen.
     */
    public static Rect getDisplayRect(MediaItem item, int screenW, int screenH, int orientation) {
        int width = item == null ? 0 : item.getWidth();
        int height = item == null ? 0 : item.getHeight();
        // The double modulo keeps negative angles in range: -90 and 270 both give 90 and swap the
        // sides.
        if (((orientation % 360) + 360) % 180 == 90) {
            int swap = width;
            width = height;
            height = swap;
        }
        if (width <= 0 || height <= 0 || screenW <= 0 || screenH <= 0) {
            // Negative screen sizes are clamped to 0, which gives an empty rect.
            return new Rect(0, 0, Math.max(screenW, 0), Math.max(screenH, 0));
        }
        // The smaller ratio makes both sides fit. 4000x3000 into 1080x1920 scales by 0.27, giving
        // 1080x810 at left 0 and top 555.
        float scale = Math.min((float) screenW / width, (float) screenH / height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        int left = (screenW - w) / 2;
        int top = (screenH - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
