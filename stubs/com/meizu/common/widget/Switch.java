package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the Meizu common library's Switch: the platform Switch. */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
