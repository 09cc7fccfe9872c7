package com.meizu.common.b;

import android.view.animation.PathInterpolator;

/** Stand-in for the Meizu common library's cubic-bezier interpolator. */
public class a_2 extends PathInterpolator {

    public a_2(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
