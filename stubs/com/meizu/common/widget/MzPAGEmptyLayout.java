/*
 * Lays out a fixed platform search icon above a Button labelled from android:text. p reposts the
 * icon's play runnable after the delay, dropping any pending one. play fades the icon's alpha
 * between 1 and 0.4 over 800 ms each way, repeating until stop restores full alpha.
 */
package com.meizu.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the Meizu common library's animated empty state (a libpag animation over a button):
 * a pulsing image above a button whose text is the layout's android:text.
 */
public class MzPAGEmptyLayout extends LinearLayout {
    private final AnimationView mAnimationView;
    private final Button mButton;

    public MzPAGEmptyLayout(Context context) {
        this(context, null);
    }

    public MzPAGEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mAnimationView = new AnimationView(context);
        mAnimationView.setImageResource(android.R.drawable.ic_menu_search);
        mButton = new Button(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mButton.setText(a.getText(0));
        a.recycle();
        addView(mAnimationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonViewClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /** Starts the animation after a delay, in ms. */
    public void p(long delayMs) {
        mAnimationView.removeCallbacks(mAnimationView.mPlay);
        mAnimationView.postDelayed(mAnimationView.mPlay, delayMs);
    }

    public AnimationView getPAGView() {
        return mAnimationView;
    }

    /** The animation: the image pulses until stopped. */
    public static class AnimationView extends ImageView {
        private ValueAnimator mAnimator;
        final Runnable mPlay = this::play;

        public AnimationView(Context context) {
            super(context);
        }

        public void play() {
            stop();
            mAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f);
            mAnimator.setDuration(800);
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.start();
        }

        public void stop() {
            removeCallbacks(mPlay);
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            setAlpha(1f);
        }
    }
}
