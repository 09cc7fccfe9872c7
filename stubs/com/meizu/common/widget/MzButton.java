package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the Meizu common library's MzButton: the platform Button. */
public class MzButton extends Button {

    public MzButton(Context context) {
        super(context);
    }

    public MzButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
