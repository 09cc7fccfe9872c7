/*
 * Animates a three-part panel found by id in a root view: on scroll the content view's top margin
 * grows by a fixed dimension, the header's top margin drops until it leaves the top, and a third
 * view fades out. Passing false replays the last animators in reverse. The animators are kept in
 * fields so the reverse pass can find them, so animatePanel(true) must run before false has
 * anything to undo.
 */
package com.meizu.flyme.find.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.meizu.flyme.find.R;

public class PanelAnimator {

    private View headerView;
    private View fadeView;
    private View contentView;
    private ValueAnimator headerAnimator;
    private ValueAnimator fadeAnimator;
    private ValueAnimator contentAnimator;
    /**
     * Pixel size read once from a dimension resource in the constructor.
     */
    private int offsetPx;

    public PanelAnimator(Context context, View rootView) {
        headerView = rootView.findViewById(R.id.e4);
        fadeView = rootView.findViewById(R.id.e5);
        contentView = rootView.findViewById(R.id.e6);
        offsetPx = context.getResources().getDimensionPixelSize(R.dimen.jb);
    }

    public void animatePanel(boolean scrolled) {
        if (scrolled) {
            contentAnimator = createMarginAnimator(contentView, offsetPx, 416);
            // Subtracting the header's bottom edge moves it fully above its parent; with bottom
            // 180 and margin 0 the margin animates from 0 to -180.
            headerAnimator = createMarginAnimator(headerView, -headerView.getBottom(), 416);

            fadeAnimator = createAlphaAnimator(fadeView, View.GONE, 400);
            contentAnimator.start();
            headerAnimator.start();
            fadeAnimator.start();
        } else {
            if (contentAnimator != null) {
                // reverse runs from the current point back to the start, so a collapse called
                // mid-animation retraces from where it is.
                contentAnimator.reverse();
            }

            if (headerAnimator != null) {
                headerAnimator.reverse();
            }

            if (fadeAnimator != null) {
                // Holds the fade-in back by 200 ms; the delay stays set on this animator for later
                // runs.
                fadeAnimator.setStartDelay(200);
                fadeAnimator.reverse();
            }
        }
    }

    /**
     * The start margin is read when the animator is made, not when it starts. Example: margin 20
     * and addMargin 100 animate from 20 to 120.
     */
    public ValueAnimator createMarginAnimator(final View view, int addMargin, int animTime) {
        int startMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        int endMargin = startMargin + addMargin;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startMargin, endMargin);
        valueAnimator.setDuration(animTime);
        valueAnimator.setInterpolator(new com.meizu.common.b.a_2(0.33f, 0, 0.4f, 1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // setMargins also sets left, right and bottom to 0 on every frame, replacing any
                // margins the layout gave on those sides.
                layoutParams.setMargins(0, (Integer) animation.getAnimatedValue(), 0, 0);
                view.setLayoutParams(layoutParams);
            }
        });

        return valueAnimator;
    }

    /**
     * Only View.GONE and View.VISIBLE are handled, targeting alpha 0 and 1; any other value
     * returns null.
     */
    public ValueAnimator createAlphaAnimator(View view, int velocity, int animTime) {

        ObjectAnimator animator = null;
        if (velocity == View.GONE) {
            // With a single target value the animator takes the view's current alpha as its start
            // when it begins.
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0f});
        } else if (velocity == View.VISIBLE) {
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1f});
        }

        if (animator != null) {
            animator.setDuration(animTime);
            animator.setInterpolator(new AccelerateInterpolator());
            return animator;
        }

        return null;
    }
}
