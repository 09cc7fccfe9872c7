/*
 * Lays out a bar of buttons, setting side padding and button spacing from how many buttons are
 * visible, and adding a drawable to a back button depending on where the bar sits on screen.
 * onFinishInflate runs first: it looks up the back button, prepares its drawable and makes visible
 * buttons wrap their height and centre vertically. Each measure pass then counts visible buttons
 * and sets the padding. With two or more buttons it also forces single-line text and adds left
 * margins. Each layout pass then shows or hides the back drawable.
 */
package com.meizu.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class ButtonBarLinearLayout extends LinearLayout {
    private Drawable mBackDrawable;
    private Button mBack2Previous;
    private int mOneButtonPadding = 0;
    private int mNormalPadding = 0;

    /**
     * This buffer is reused on every layout pass, so getLocationOnScreen does not allocate, and
     * index 1 holds the bar's top y on screen.
     */
    private int[] mLocationOnScreen = new int[2];

    public ButtonBarLinearLayout(Context context) {
        super(context);
        initView();
    }

    public ButtonBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // framework dimension resources for the single-button and normal paddings
        mOneButtonPadding = mContext.getResources().getDimensionPixelSize(17104922);
        mNormalPadding = mContext.getResources().getDimensionPixelSize(17104921);
    }

    /**
     * Counts Button children that are not GONE, so INVISIBLE buttons still count because they keep
     * their space.
     */
    private int getChildButtonCount() {
        int childcount = getChildCount();
        int btnCount = 0;
        for (int i = 0; i < childcount; i++) {
            View v = getChildAt(i);
            if (v != null && v instanceof Button) {
                if (v.getVisibility() != GONE) {
                    btnCount++;
                }
            }
        }
        return btnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int btnCount = getChildButtonCount();

        // With no visible buttons the padding is left as it was.
        if (btnCount == 1) {
            mPaddingLeft = mOneButtonPadding;
            mPaddingRight = mOneButtonPadding;
        } else if (btnCount >= 2) {
            mPaddingLeft = mNormalPadding;
            mPaddingRight = mNormalPadding;
            boolean leftChild = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof Button) {
                    if (child.getVisibility() != GONE) {

                        Button btnChild = (Button) child;
                        int inputType = btnChild.getInputType();
                        // Clearing the multi-line flag keeps each button's label on one line while
                        // two or more buttons share the width.
                        inputType &= ~InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                        btnChild.setInputType(inputType);

                        // The first visible button keeps its margin, and each later one gets
                        // mNormalPadding on its left, so three buttons get two gaps.
                        if (leftChild) {
                            leftChild = false;
                        } else {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                            lp.leftMargin = mNormalPadding;
                            child.setLayoutParams(lp);
                        }
                    }
                }
            }
        }
        // Padding and margins are changed before super.onMeasure, so this same pass already
        // measures with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The screen position is read after super.onLayout, so the bar's placement is final.
        super.onLayout(changed, l, t, r, b);
        if (mBack2Previous != null && mBack2Previous.isShown()) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getLocationOnScreen(mLocationOnScreen);
            // The term b - t is the bar's height, so this tests whether its bottom edge lies above
            // 80% of the screen height. For example, on a 1920-pixel screen a bottom at 1500 is
            // below 1536, so the drawable is removed.
            if (mLocationOnScreen[1] + b - t < metrics.heightPixels * 0.8f) {
                mBack2Previous.setCompoundDrawables(null, null, null, null);
                mBack2Previous.setCompoundDrawablePadding(0);
            } else {
                mBack2Previous.setCompoundDrawables(mBackDrawable, null, null, null);
                if (getChildButtonCount() > 2) {
                    mBack2Previous.setCompoundDrawablePadding(0);
                } else {
                    // A negative padding equal to the drawable's width shifts the label back by
                    // that width when there are two or fewer buttons.
                    mBack2Previous.setCompoundDrawablePadding(-mBackDrawable.getIntrinsicWidth());
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources r = getContext().getResources();
        // framework id of the "back to previous" button
        View v = findViewById(16908708);

        // Without this button mBack2Previous stays null, and onLayout skips all drawable handling.
        if (v != null && v instanceof Button) {
            initBackChecker(r, (Button) v);
        }

        int buttonCnt = getChildCount();
        for (int i = 0; i < buttonCnt; i++) {
            v = getChildAt(i);
            if (v != null && v instanceof Button) {
                if (v.getVisibility() != GONE) {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) v.getLayoutParams();
                    // Buttons without layout params are left untouched.
                    if (params != null) {
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER_VERTICAL;
                        v.setLayoutParams(params);
                    }
                }
            }
        }
    }

    private void initBackChecker(Resources r, Button back) {
        mBackDrawable = r.getDrawable(
                android.R.drawable.dialog_holo_light_frame);
        // Bounds are needed because setCompoundDrawables draws with the drawable's existing bounds
        // rather than its intrinsic size.
        mBackDrawable.setBounds(0, 0,
                mBackDrawable.getIntrinsicWidth(),
                mBackDrawable.getIntrinsicHeight());
        mBack2Previous = back;
    }
}
