package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for the Meizu common library's LoadingView: the platform's indeterminate spinner. */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Starts the spinning. */
    public void a() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }

    /** Stops the spinning. */
    public void b() {
        setIndeterminate(false);
    }
}
