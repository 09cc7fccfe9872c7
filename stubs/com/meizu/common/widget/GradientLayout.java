package com.meizu.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Meizu common library's GradientLayout: a frame whose background runs from its
 * left colour to clear on the right.
 */
public class GradientLayout extends FrameLayout {

    public GradientLayout(Context context) {
        this(context, null);
    }

    public GradientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftColor(int color) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{color, color & 0x00FFFFFF}));
    }
}
