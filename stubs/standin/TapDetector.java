package standin;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shared by the map SDK stand-ins' MapViews, not an SDK itself: tells a tap, a press let go within
 * the touch slop, from a drag.
 */
public final class TapDetector {
    private float downX;
    private float downY;

    /** Takes each touch event of the view; true for the one that ends a tap. */
    public boolean isTap(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        return Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop;
    }
}
