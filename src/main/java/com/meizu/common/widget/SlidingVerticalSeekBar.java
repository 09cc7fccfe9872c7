package com.meizu.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.meizu.common.R;

import java.lang.reflect.Field;

/**
 * Vertical seek bar that animates the progress drawable's level from the old value to the new one,
 * moving the thumb along with it.
 */
public class SlidingVerticalSeekBar extends AbsSeekBar implements Animator.AnimatorListener,
        ViewTreeObserver.OnPreDrawListener, ValueAnimator.AnimatorUpdateListener {

    private static final int DRAGGING_DURATION = 1;
    private static final int DURATION = 300;
    private static final int MSG_ANIMATE_START = 0;
    /**
     * Drawable levels run from 0 to 10000, and progress scale 0..1 maps onto that range.
     */
    private static final float MAX_LEVEL = 10000.0f;

    private  int mMax = 100;

    private Handler mHandler;
    /**
     * One 0..1 animator is reused for every progress change; the start and end levels are captured
     * each time it starts.
     */
    private ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);;
    private Drawable mProgressDrawable;
    private int mStartLevel;
    private int mEndLevel;
    private int mCurrentStartLevel;
    private int mCurrentEndLevel;
    private OnVerSeekBarChangeListener mOnSeekBarChangeListener;
    private Field mIsDragging;

    /**
     * Notification that the progress level has changed. Clients can use the
     * fromUser parameter to distinguish user-initiated changes from those that
     * occurred programmatically.
     */
    public interface OnVerSeekBarChangeListener {

        /**
         * Notification that the progress level has changed.
         *
         * @param seekBar The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max
         * was set by {@link SlidingVerticalSeekBar#setMax(int)}. (The default value for max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(SlidingVerticalSeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this to
         * disable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(SlidingVerticalSeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this to
         * re-enable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStopTrackingTouch(SlidingVerticalSeekBar seekBar);
    }

    public SlidingVerticalSeekBar(Context context) {
        this(context, null);
    }

    public SlidingVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.MeizuCommon_VerticalSeekBarStyle);
    }

    public SlidingVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mAnimator.addListener(this);
        mAnimator.addUpdateListener(this);
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(this);

        try {
            // Looked up by name on the direct superclass; it is read only to shorten the animation
            // while dragging.
            mIsDragging = SlidingVerticalSeekBar.class.getSuperclass().getDeclaredField("mIsDragging");
            mIsDragging.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyle, 0);
        // index of the break point attribute in the SeekBar styleable
        int breakPoint = a.getInt(2, 0);
        setBreakPoint(breakPoint);
        a.recycle();
        setIsVertical(true);
        setTouchMode(1);
    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        super.onProgressRefresh(scale, fromUser);
        // Target level, for example scale 0.25 gives 2500.
        mEndLevel = (int) (scale * MAX_LEVEL);
        // Resets the drawable to the level captured before super.setProgress, so the change
        // animates from the old value. The thumb also stays at the old position.
        if (mProgressDrawable != null) {
            mProgressDrawable.setLevel(mStartLevel);
        }
        Drawable thumb = getThumb();
        if (thumb != null) {
            setThumbPos(getWidth(), getHeight(), thumb, mStartLevel/10000.0f, Integer.MIN_VALUE);
        }
        // The handler exists only after the first pre-draw.
        if (mHandler != null && mProgressDrawable != null) {
            mHandler.sendEmptyMessage(MSG_ANIMATE_START);
        }
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Scale runs from 0 to 1. In vertical mode the axis is inverted, so scale 1 puts the thumb at
     * the top. For example, with available 200 and scale 0.25, thumbPos is 150. A gap of
     * Integer.MIN_VALUE keeps the thumb's current cross-axis bounds; any other value is the
     * cross-axis offset.
     */
    private void setThumbPos(int w, int h, Drawable thumb, float scale, int gap) {
        int available = 0;
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight= thumb.getIntrinsicHeight();

        if (mIsVertical) {
            available = h - getPaddingTop() - getPaddingBottom() - thumbHeight;
        } else {
            available = w - getPaddingLeft() - getPaddingRight() - thumbWidth;
        }

        // The thumb offset on each end lets the thumb travel past the track by that amount.
        available += getThumbOffset() * 2;

        if (mIsVertical) {
            int thumbPos = (int) (available * (1 - scale));

            int leftBound;
            int rightBound;
            if (gap == Integer.MIN_VALUE) {
                Rect oldBounds = thumb.getBounds();
                leftBound = oldBounds.left;
                rightBound = oldBounds.right;
            } else {
                leftBound = gap;
                rightBound = gap + thumbWidth;
            }
            thumb.setBounds(leftBound, thumbPos, rightBound, thumbPos + thumbHeight);

        } else {
            int thumbPos = (int) (available * scale);

            int topBound;
            int bottomBound;
            if (gap == Integer.MIN_VALUE) {
                Rect oldBounds = thumb.getBounds();
                topBound = oldBounds.top;
                bottomBound = oldBounds.bottom;
            } else {
                topBound = gap;
                bottomBound = gap + thumbHeight;
            }
            thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
        }
    }

    /**
     * Sets a listener to receive notifications of changes to the SeekBar's progress level. Also
     * provides notifications of when the user starts and stops a touch gesture within the SeekBar.
     *
     * @param l The seek bar notification listener
     *
     * @see SlidingVerticalSeekBar.OnVerSeekBarChangeListener
     */
    public void setOnSeekBarChangeListener(OnVerSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    void onStartTrackingTouch() {
        super.onStartTrackingTouch();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    @Override
    void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    synchronized void setProgress(int progress, boolean fromUser) {
        Drawable d = getCurrentDrawable();
        if (d != null) {
            Drawable progressDrawable = null;
            // Only the progress layer animates when there is one; otherwise the whole drawable
            // does.
            if (d instanceof LayerDrawable) {
                progressDrawable = ((LayerDrawable) d).
                        findDrawableByLayerId(android.R.id.progress);
            }
            if (progressDrawable == null) {
                progressDrawable = d;
            }
            mProgressDrawable = progressDrawable;
            mStartLevel = mProgressDrawable.getLevel();

            super.setProgress(progress, fromUser);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Sets the level to the newest target, which can differ from mCurrentEndLevel if progress
        // changed during the run.
        mProgressDrawable.setLevel(mEndLevel);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean onPreDraw() {
        if (mHandler == null) {
            // Created lazily here so it binds to the looper of the thread that draws.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ANIMATE_START:
                            // Starts from the level currently shown, so a restart mid-run
                            // continues from there instead of jumping back to mStartLevel.
                            mCurrentStartLevel = mProgressDrawable.getLevel();
                            mCurrentEndLevel = mEndLevel;
                            boolean isDragging = false;
                            try {
                                isDragging = mIsDragging.getBoolean(SlidingVerticalSeekBar.this);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            if (isDragging) {
                                // While dragging, a 1 ms run makes the level follow the finger
                                // almost at once.
                                mAnimator.setDuration(DRAGGING_DURATION);
                            } else {
                                mAnimator.setDuration(DURATION);
                            }
                            mAnimator.start();
                            break;
                    }
                }
            };
        }
        // Always true, so the draw pass is never cancelled.
        return true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (Float) animation.getAnimatedValue();
        // Linear blend of the two levels, for example start 2000, end 6000 and fraction 0.5 give
        // 4000.
        float level = mCurrentStartLevel +
                (mCurrentEndLevel - mCurrentStartLevel) * scale;
        mProgressDrawable.setLevel((int) level);

        Drawable thumb = getThumb();
        if (thumb != null) {
            setThumbPos(getWidth(), getHeight(), thumb, level/10000.0f, Integer.MIN_VALUE);
        }

        postInvalidate();
    }

}
