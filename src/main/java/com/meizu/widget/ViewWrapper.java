/*
 * Slides a view in or out vertically by animating the bottom margin of its LinearLayout params
 * between minus its measured height and zero, and requests a layout on each frame. init must run
 * first: it stores the target, type and duration, sets the starting margin, shows the view and
 * clears the finished flag. animateHeightPrt then runs the animator and sets the flag again when
 * it ends.
 */
package com.meizu.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * {@link View}的Y方向动画 
 *
 */
public class ViewWrapper {

	public static final int EXPAND = 0; // 展开
	public static final int COLLAPSE = 1; // 折叠

	private final String TAG = "MzViewWrapper";

	private int mType;
	private long mMillisTime;
	private int mStart;
	private int mEnd;
	private View mTarget;
	private LinearLayout.LayoutParams mLayoutParams;
	private int mEndHeight;
	// 记录是否结束
	private boolean isEnd = true;

	public boolean getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * 动画效果和属性初始化
	 * 
	 * @param type
	 *            动画类型
	 * @param millisTime
	 *            动画时间
	 */
	public void init(View v, int type, long millisTime) {
		this.mTarget = v;
		this.mType = type;
		this.mMillisTime = millisTime;

		// The cast requires the view's parent params to be LinearLayout params, and the view must
		// already be measured: a measured height of zero makes start and end both zero.
		mLayoutParams = (LinearLayout.LayoutParams) mTarget.getLayoutParams();
		mEndHeight = mTarget.getMeasuredHeight();
		if (mType == EXPAND) {
			// A margin equal to minus the height, such as -120 for a 120px view, cancels the
			// view's space so the expand starts from nothing.
			mLayoutParams.bottomMargin = -mEndHeight;
		} else { 
			mLayoutParams.bottomMargin = 0;
		}
		mTarget.setVisibility(View.VISIBLE);
		isEnd = false;
	}

	/**
	 * Picks the range from mType: expand runs from -height to 0 and collapse from 0 to -height.
	 * Any other value keeps the previous mStart and mEnd.
	 */
	public void animateHeightPrt() {
		if (mType == EXPAND) {
			mStart = -mEndHeight;
			mEnd = 0;
		} else if (mType == COLLAPSE) {
			mStart = 0;
			// Collapse reads the measured height again here instead of using mEndHeight.
			mEnd = -mTarget.getMeasuredHeight();
		}
		ValueAnimator valueAnimator = ValueAnimator.ofInt(mStart, mEnd);
		valueAnimator.setInterpolator(new MzHelplistInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mLayoutParams.bottomMargin = (Integer) animation
						.getAnimatedValue();
				mTarget.requestLayout();
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				animation.removeAllListeners();
				valueAnimator.removeAllUpdateListeners();
				valueAnimator.removeAllListeners();
				isEnd = true;
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		valueAnimator.setDuration(mMillisTime).start();
	}

	private class MzHelplistInterpolator implements Interpolator {
		/**
		 * With an input of 0.5 the result is 1 - 0.125 = 0.875, so most of the movement happens
		 * early.
		 */
		public float getInterpolation(float input) {
			// ease-out cubic: 1 - (1 - t)^3
			return (float) (1.0 - Math.pow((1.0f - input), 3));
		}
	}
}
