package com.meizu.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Meizu common library's LabelTextView: a TextView whose background colour is
 * painted as a rounded label.
 */
public class LabelTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setColor(0);
    }

    /** The corner radius of the label, in px. */
    public void setCornorRadius(int radius) {
        mBackground.setCornerRadius(radius);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }
}
