/*
 * Passes the two control points straight to PathInterpolator and adds nothing of its own.
 */
package interpolator;

import android.view.animation.PathInterpolator;

/** A cubic-bezier easing from (0, 0) to (1, 1) through two control points. */
public class CubicBezierInterpolator extends PathInterpolator {

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
