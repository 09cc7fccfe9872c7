/*
 * Displays a bitmap as a rounded drawable of fixed intrinsic size. display wraps the bitmap in a
 * SizedRoundedDrawable with margin 0. onBoundsChange then scales the shader so the bitmap covers
 * the drawable's rect, cropping the excess equally on both sides.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows an image with rounded corners at a fixed size: width wide and width * ratio high, the
 * bitmap scaled to cover that box and centred (the chat's photo bubbles).
 */
public class SizedRoundedBitmapDisplayer implements BitmapDisplayer {
    protected final int width;
    protected final int cornerRadius;
    protected final float ratio;

    public SizedRoundedBitmapDisplayer(int width, int cornerRadius, float ratio) {
        this.width = width;
        this.cornerRadius = cornerRadius;
        this.ratio = ratio;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new SizedRoundedDrawable(bitmap, width, 0, cornerRadius, ratio));
    }

    /** A RoundedDrawable whose size is width by width * ratio, its bitmap centre-cropped. */
    public static class SizedRoundedDrawable extends RoundedBitmapDisplayer.RoundedDrawable {
        private final int width;
        private final int height;

        public SizedRoundedDrawable(Bitmap bitmap, int width, int margin, int cornerRadius, float ratio) {
            super(bitmap, cornerRadius, margin);
            this.width = width;
            // Example: width 300 with ratio 0.75 gives a height of 225.
            this.height = Math.round(width * ratio);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The parent runs first, so mRect reflects the new bounds before the matrix is built.
            super.onBoundsChange(bounds);
            // Taking max means the bitmap covers the rect: for example, a 600x600 bitmap in a
            // 300x225 rect scales by max(0.5, 0.375) = 0.5, to 300x300.
            float scale = Math.max(mRect.width() / mBitmapRect.width(), mRect.height() / mBitmapRect.height());
            float dx = mRect.left + (mRect.width() - mBitmapRect.width() * scale) / 2f;
            // Continuing the example, dy = (225 - 300) / 2 = -37.5, which crops 37.5 px from the
            // top and bottom, while dx is 0.
            float dy = mRect.top + (mRect.height() - mBitmapRect.height() * scale) / 2f;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The translation is applied after the scale, so dx and dy are in drawable pixels.
            matrix.postTranslate(dx, dy);
            bitmapShader.setLocalMatrix(matrix);
        }
    }
}
