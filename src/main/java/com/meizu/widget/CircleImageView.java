/*
 * Draws its drawable as a circle by scaling the bitmap to the view size and clipping to a circle.
 * The circle is centred in the view with half the view width as its radius.
 */
package com.meizu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private Path clipPath;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Nothing is drawn without a drawable, since the parent image view's drawing is never
        // called.
        if (drawable == null) {
            return;
        }

        // The drawable must be a BitmapDrawable, or this cast throws. A fresh scaled copy is made
        // on every draw, ignoring scaleType.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);

        clipPath.reset();
        // The radius comes from the width only, so on a view taller than it is wide the circle is
        // narrower than the height.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(scaledBitmap, 0, 0, paint);
    }
}
