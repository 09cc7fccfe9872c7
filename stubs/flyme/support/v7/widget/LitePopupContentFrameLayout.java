package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Flyme support library's popup content frame: a FrameLayout with a height limit. */
public class LitePopupContentFrameLayout extends FrameLayout {
    private int mLimitHeight = -1;

    public LitePopupContentFrameLayout(Context context) {
        this(context, null);
    }

    public LitePopupContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The most the frame may be high, in px; negative for no limit. */
    public void setLimitHeight(int height) {
        mLimitHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLimitHeight >= 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > mLimitHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mLimitHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
