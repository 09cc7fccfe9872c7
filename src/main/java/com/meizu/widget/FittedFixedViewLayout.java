/*
 * A horizontal LinearLayout that keeps a second named child at its preferred width and shrinks a
 * first named child when the two don't fit. It falls back to plain LinearLayout measuring when it
 * is vertical or either view is missing.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.flyme.find.R;

public class FittedFixedViewLayout extends LinearLayout {
    private int firstViewId;
    private int secondViewId;
    private View firstView;
    private View secondView;

    public FittedFixedViewLayout(Context context) {
        super(context);
    }

    public FittedFixedViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FittedFixedViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.FittedFixedViewLayout);
            // -1 marks a missing attribute. onFinishInflate resolves the views only when both ids
            // are above 0.
            firstViewId = ta.getResourceId(0, -1);
            secondViewId = ta.getResourceId(1, -1);
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(firstViewId > 0 && secondViewId > 0){
            firstView = findViewById(firstViewId);
            secondView = findViewById(secondViewId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getOrientation() != LinearLayout.HORIZONTAL || firstView == null || secondView == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Each child is first measured alone against the parent specs, to capture its preferred
        // width and height before LinearLayout shares out space.
        measureChild(firstView, widthMeasureSpec, heightMeasureSpec);
        measureChild(secondView, widthMeasureSpec, heightMeasureSpec);
        int w1 = firstView.getMeasuredWidth();
        int w2 = secondView.getMeasuredWidth();
        int h2 = secondView.getMeasuredHeight();
        int h1 = firstView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams lp1 = (MarginLayoutParams) firstView.getLayoutParams();
        MarginLayoutParams lp2 = (MarginLayoutParams) secondView.getLayoutParams();
        int m1 = lp1.leftMargin + lp1.rightMargin;
        int m2 = lp2.leftMargin + lp2.rightMargin;
        int max = getMeasuredWidth();
        // If the preferred widths plus horizontal margins exceed this layout's measured width, the
        // first view gets what is left after the second view and all margins, floored at 0. Both
        // views are then remeasured exactly, at their preferred heights. For example, max 300, w2
        // 120, margins 16 each and w1 200 give 352 > 300, so w1 becomes 148.
        if((w1 + m1 + w2 + m2) > max){
            w1 = max - w2 - m2 - m1;
            if(w1 < 0){
                w1 = 0;
            }
            firstView.measure(MeasureSpec.makeMeasureSpec(w1, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h1, MeasureSpec.EXACTLY));
            secondView.measure(MeasureSpec.makeMeasureSpec(w2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h2, MeasureSpec.EXACTLY));
        }
    }
}
