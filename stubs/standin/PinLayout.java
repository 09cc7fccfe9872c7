package standin;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared by the map SDK stand-ins' MapViews (Baidu and Google), not an SDK itself: child views
 * pinned to a map point (MODE_MAP) or placed at x/y of the view (MODE_VIEW), aligned on that spot
 * by gravity bits (BOTTOM_CENTER: the bottom centre on the point); and a tap, a press let go
 * within the touch slop, handed to the map.
 */
public abstract class PinLayout extends ViewGroup {
    private final TapDetector tap = new TapDetector();

    /** The layout params' common part; each SDK adds its own map point type. */
    public static class Params extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;
        public static final int LEFT = 3;
        public static final int RIGHT = 5;
        public static final int TOP = 48;
        public static final int BOTTOM = 80;
        public static final int CENTER_HORIZONTAL = 1;
        public static final int CENTER_VERTICAL = 16;
        public static final int CENTER = 17;
        public static final int TOP_LEFT = 51;
        public static final int BOTTOM_CENTER = 81;

        public int mode = MODE_VIEW;
        public int x;
        public int y;
        public int align = TOP_LEFT;

        public Params(int width, int height, int mode, int align) {
            super(width, height);
            this.mode = mode;
            this.align = align;
        }

        public Params(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected PinLayout(Context context) {
        super(context);
    }

    protected PinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof Params;
    }

    /** A child without a place of its own goes to the top left, as generateLayoutParams(source) makes it. */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return generateLayoutParams(new ViewGroup.LayoutParams(Params.WRAP_CONTENT, Params.WRAP_CONTENT));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateLayoutParams(new ViewGroup.LayoutParams(getContext(), attrs));
    }

    /** The screen spot of a pinned child's map point, or null when it has none. */
    protected abstract Point pinned(Params params);

    /** A tap on the clickable map at a screen point. */
    protected abstract void onMapTap(int x, int y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tap.isTap(this, event) && isClickable()) {
            onMapTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            int align = Params.TOP_LEFT;
            if (child.getLayoutParams() instanceof Params) {
                Params lp = (Params) child.getLayoutParams();
                Point pin = lp.mode == Params.MODE_MAP ? pinned(lp) : null;
                x = pin != null ? pin.x : lp.x;
                y = pin != null ? pin.y : lp.y;
                align = lp.align;
            }
            int hGravity = align & 0x07;
            int vGravity = align & 0x70;
            int left = hGravity == Params.CENTER_HORIZONTAL ? x - w / 2 : hGravity == Params.RIGHT ? x - w : x;
            int top = vGravity == Params.CENTER_VERTICAL ? y - h / 2 : vGravity == Params.BOTTOM ? y - h : y;
            child.layout(left, top, left + w, top + h);
        }
    }
}
