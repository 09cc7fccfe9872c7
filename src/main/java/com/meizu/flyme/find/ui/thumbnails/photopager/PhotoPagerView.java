/*
 * Draws a pager page's photo by concatenating the matrix from getDrawCanvasMatrix onto the canvas
 * and painting the drawable at its intrinsic size; with no drawable, or before isReady, drawing is
 * left to the base class.
 */
package com.meizu.flyme.find.ui.thumbnails.photopager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** A page of the photo pager: the photo drawn through its base and gesture matrices. */
public class PhotoPagerView extends PhotoBaseView {

    public PhotoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || !isReady()) {
            super.onDraw(canvas);
            return;
        }
        Matrix matrix = getDrawCanvasMatrix();
        int save = canvas.save();
        canvas.concat(matrix);
        // Bounds are the intrinsic size, so all scaling and offset come from the matrix alone.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        canvas.restoreToCount(save);
        // The matrix is handed back through recycleMatrix after the canvas is restored, so it must
        // not be kept or used after this call.
        GestureController.RectFPool.recycleMatrix(matrix);
    }
}
