/*
 * Keeps one gesture matrix that the caller's drawing code concatenates after the view's base
 * matrix, so the identity matrix means the photo is shown fitted. onTouchEvent feeds every touch
 * to the scale detector, the rotation tracker and the gesture detector, in that order. On lift it
 * calls settle, which snaps the matrix to at least fitted size and keeps the photo in view.
 * Changes are reported through the ViewListener callbacks, onMatrixChanged after each matrix
 * update and onAnimationFinished after a double tap or a settle. RectFPool lends shared Matrix and
 * RectF objects that every user must hand back.
 */
package com.meizu.flyme.find.ui.thumbnails.photopager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayDeque;

import listener.ViewListener;

/**
 * Turns touches on a photo view into its gesture matrix, applied on top of the view's base
 * (fitted) matrix: drag to pan, pinch to zoom (1x to 4x), double tap to zoom in or back, a
 * two-finger turn past 45 degrees to rotate by a quarter, a tap and a long press to the listeners.
 * When the fingers lift, the photo is brought back inside the view.
 */
public class GestureController {
    public interface RotationListener {
        void onRotate(int angle);
    }

    public interface LongPressListener {
        void onLongPress(MotionEvent e);
    }

    /** Panning may not go past the photo's edges. */
    public static final int OVER_SCROLL_NONE = 0;
    /** Panning may go past the photo's edges; it springs back when the fingers lift. */
    public static final int OVER_SCROLL_ALWAYS = 1;

    /**
     * The zoom cap is measured against the fitted size, since getScale reads the gesture matrix
     * alone.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ViewListener view;
    /**
     * The identity matrix means the photo is fitted; every pan, zoom and settle changes this one
     * instance.
     */
    private final Matrix gestureMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private RotationListener rotationListener;
    private LongPressListener longPressListener;
    private boolean allowRotate = true;
    private boolean allowScale = true;
    private int overScrollType = OVER_SCROLL_ALWAYS;
    /**
     * NaN means no two-finger turn is being tracked; the first two-finger move records its
     * starting angle here.
     */
    private float startAngle = Float.NaN;
    /**
     * The signed turn since startAngle, wrapped into the range -180 to 180 degrees.
     */
    private float turnedAngle;

    public GestureController(Context context, ViewListener listener) {
        this.view = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the touch sequence, so the detector goes on to deliver
                // scrolls, taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                view.onSingleTapConfirmed(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!allowScale || !view.isReady()) {
                    return false;
                }
                // The 1.01 margin absorbs float error. Any zoom above 1.01 resets to the fitted
                // view, and otherwise the photo zooms to 2.5x.
                if (getScale() > 1.01f) {
                    gestureMatrix.reset();
                    view.onRestore();
                } else {
                    // Zooms around the tap point, which stays under the finger, and keepInside
                    // then pulls the edges back in.
                    gestureMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    keepInside(gestureMatrix);
                }
                // A double tap applies instantly and reports it as finished right away.
                view.onMatrixChanged();
                view.onAnimationFinished();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    longPressListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning takes single-finger moves only; moves with two fingers belong to the
                // scale detector.
                if (!view.isReady() || e2.getPointerCount() > 1) {
                    return false;
                }
                // GestureDetector gives the distance as previous minus current, so the negation
                // follows the finger: a drag of 10 px to the right arrives as dx = -10 and moves
                // the photo by +10.
                gestureMatrix.postTranslate(-dx, -dy);
                // With OVER_SCROLL_NONE each move is clamped at once; otherwise the photo may
                // leave the view until settle on lift.
                if (overScrollType == OVER_SCROLL_NONE) {
                    keepInside(gestureMatrix);
                }
                view.onTranslate(-dx, -dy);
                view.onMatrixChanged();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!allowScale || !view.isReady()) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // The factor is capped so the zoom stops exactly at MAX_SCALE. For example, at
                // scale 3 a factor of 1.5 would reach 4.5, so it becomes 4/3 and ends at 4. There
                // is no lower bound here, because settle resets any scale below 1.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                gestureMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                view.onMatrixChanged();
                return true;
            }
        });
        // The MATRIX scale type makes the view draw with the supplied matrix instead of fitting
        // the image itself.
        view.applyScaleType(ImageView.ScaleType.MATRIX.ordinal());
    }

    public void setRotationListener(RotationListener listener) {
        rotationListener = listener;
    }

    public void setLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public void setAllowRotate(boolean allow) {
        allowRotate = allow;
    }

    public void setAllowScale(boolean allow) {
        allowScale = allow;
        // Turning zoom off also drops any current zoom or pan and redraws fitted.
        if (!allow && !gestureMatrix.isIdentity()) {
            gestureMatrix.reset();
            view.onMatrixChanged();
        }
    }

    public void setOverScrollType(int type) {
        overScrollType = type;
    }

    /**
     * Runs the scale detector before the gesture detector so a pinch updates the matrix before any
     * scroll in the same event. The return value is false only for a DOWN that nothing handled
     * while the view is not ready.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.onGestureStart();
        }
        scaleDetector.onTouchEvent(event);
        trackRotation(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
            view.onGestureEnd();
        }
        return handled || action != MotionEvent.ACTION_DOWN || view.isReady();
    }

    private void trackRotation(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() == 2 && action == MotionEvent.ACTION_MOVE) {
            // The angle, in degrees, of the line from pointer 0 to pointer 1, as atan2 returns it
            // in the range -180 to 180.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (Float.isNaN(startAngle)) {
                startAngle = angle;
            }
            turnedAngle = angle - startAngle;
            // Wrapping keeps the crossing at ±180 from looking like a near full turn: starting at
            // 170 and now at -170 gives -340, which becomes +20.
            if (turnedAngle > 180f) {
                turnedAngle -= 360f;
            } else if (turnedAngle < -180f) {
                turnedAngle += 360f;
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            // A turn of more than 45 degrees either way reports a quarter turn. For example, 60
            // gives 90, -50 gives -90, and 30 gives nothing. The gesture matrix itself is not
            // rotated here.
            if (allowRotate && rotationListener != null && Math.abs(turnedAngle) > 45f) {
                rotationListener.onRotate(turnedAngle > 0 ? 90 : -90);
            }
            // Any finger lift ends the turn, so the next two-finger move starts measuring afresh.
            startAngle = Float.NaN;
            turnedAngle = 0f;
        }
    }

    /** Back inside the view and to at least the fitted size. */
    private void settle() {
        if (!view.isReady()) {
            return;
        }
        // The settled state is worked out on a copy, so listeners are told only when the state
        // really changes. A return to identity also calls onRestore.
        Matrix settled = new Matrix(gestureMatrix);
        if (getScale() < 1f) {
            settled.reset();
        }
        keepInside(settled);
        if (!settled.equals(gestureMatrix)) {
            gestureMatrix.set(settled);
            if (gestureMatrix.isIdentity()) {
                view.onRestore();
            }
            view.onMatrixChanged();
        }
        // onAnimationFinished is called even when nothing moved, once the view is ready.
        view.onAnimationFinished();
    }

    /** Moves a gesture matrix so the photo covers the view where it is larger, centred where not. */
    private void keepInside(Matrix gesture) {
        RectF rect = displayRect(gesture);
        int width = view.getViewWidth();
        int height = view.getViewHeight();
        float dx = shift(rect.left, rect.right, width);
        float dy = shift(rect.top, rect.bottom, height);
        gesture.postTranslate(dx, dy);
        RectFPool.recycleRectF(rect);
    }

    /**
     * Gives the shift along one axis. A photo no larger than the view is centred: a 300 px photo
     * with its left edge at 100 in a 1000 px view gets (1000 - 300) / 2 - 100 = 250. A larger
     * photo has a gap at either edge closed: with its left edge at 50 it gets -50, and with its
     * right edge at 900 it gets +100. If it already covers the view, the shift is 0.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    /**
     * Maps the image rect through the base matrix followed by the gesture. The returned rect comes
     * from the pool, and the caller must recycle it.
     */
    private RectF displayRect(Matrix gesture) {
        Matrix m = RectFPool.obtainMatrix();
        view.getBaseMatrix(m);
        m.postConcat(gesture);
        RectF image = view.getImageRectF();
        RectF result = RectFPool.obtainRectF();
        m.mapRect(result, image);
        RectFPool.recycleRectF(image);
        RectFPool.recycleMatrix(m);
        return result;
    }

    private float getScale() {
        float[] values = new float[9];
        gestureMatrix.getValues(values);
        // The scale is read from the first column, so it stays correct when the matrix also holds
        // a rotation; a plain 2x zoom gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Whether the photo reaches past the view's left edge, so a drag to the right pans it. */
    public boolean canScrollLeft() {
        if (!view.isReady()) {
            return false;
        }
        RectF rect = displayRect(gestureMatrix);
        // The 0.5 px tolerance keeps float error at an aligned edge from counting as scrollable
        // room.
        boolean result = rect.left < -0.5f;
        RectFPool.recycleRectF(rect);
        return result;
    }

    /** Whether the photo reaches past the view's right edge, so a drag to the left pans it. */
    public boolean canScrollRight() {
        if (!view.isReady()) {
            return false;
        }
        RectF rect = displayRect(gestureMatrix);
        boolean result = rect.right > view.getViewWidth() + 0.5f;
        RectFPool.recycleRectF(rect);
        return result;
    }

    /** The view's base matrix followed by the current gesture. */
    public void getDrawMatrix(Matrix out) {
        view.getBaseMatrix(out);
        out.postConcat(gestureMatrix);
    }

    /** The draw matrix the current gesture settles to when the fingers lift. */
    public void getFinalDrawMatrix(Matrix out) {
        // Computes the same result settle would produce, but leaves the controller's state
        // unchanged. Before the view is ready, the current gesture is used as is.
        Matrix settled = new Matrix(gestureMatrix);
        if (view.isReady()) {
            if (getScale() < 1f) {
                settled.reset();
            }
            keepInside(settled);
        }
        view.getBaseMatrix(out);
        out.postConcat(settled);
    }

    /**
     * Returns the live matrix, not a copy, so changing it changes what the controller draws and
     * settles.
     */
    public Matrix getGestureMatrix() {
        return gestureMatrix;
    }

    /** Reusable matrices and rects for the drawing code. */
    public static class RectFPool {
        /**
         * These static pools are shared by every controller, with each pool capped at 16 items;
         * anything recycled beyond that is dropped.
         */
        private static final ArrayDeque<Matrix> MATRICES = new ArrayDeque<>();
        private static final ArrayDeque<RectF> RECTS = new ArrayDeque<>();

        public static synchronized Matrix obtainMatrix() {
            Matrix m = MATRICES.poll();
            if (m == null) {
                return new Matrix();
            }
            // A pooled matrix still holds its old values, so it is reset before being handed out.
            m.reset();
            return m;
        }

        public static synchronized void recycleMatrix(Matrix m) {
            if (m != null && MATRICES.size() < 16) {
                MATRICES.push(m);
            }
        }

        public static synchronized RectF obtainRectF() {
            RectF r = RECTS.poll();
            if (r == null) {
                return new RectF();
            }
            // Likewise, a pooled rect is emptied before reuse.
            r.setEmpty();
            return r;
        }

        public static synchronized void recycleRectF(RectF r) {
            if (r != null && RECTS.size() < 16) {
                RECTS.push(r);
            }
        }

        /**
         * The rect comes from the pool, so the caller should hand it back with recycleRectF.
         */
        public static RectF createRectF(float left, float top, float right, float bottom) {
            RectF r = obtainRectF();
            r.set(left, top, right, bottom);
            return r;
        }
    }
}
