/*
 * Part of the methods are queries the controller makes of the view: readiness, size, image
 * rectangles and the base matrix. The rest notify the view of translation, matrix changes, gesture
 * start and end, animation end, restore, close and a confirmed single tap.
 */
package listener;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/** What a GestureController asks of, and tells, the photo view it moves. */
public interface ViewListener {
    boolean isReady();

    boolean isViewWithOriginalSize();

    void applyScaleType(int scaleType);

    int getViewWidth();

    int getViewHeight();

    void onTranslate(float x, float y);

    void onMatrixChanged();

    void onGestureStart();

    void onGestureEnd();

    void onAnimationFinished();

    RectF getImageDisplayRectF();

    RectF getImageRectF();

    Matrix getBaseMatrix(Matrix matrix);

    void onRestore();

    void onClose();

    void onSingleTapConfirmed(MotionEvent e);
}
