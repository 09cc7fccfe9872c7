/*
 * Slides a stack of children as one block between three resting offsets held in currentScrollY: 0
 * for collapsed, expandedOffset for expanded and -uncollapsibleHeight for dismissed. Drags arrive
 * either directly through onInterceptTouchEvent and onTouchEvent or from a scrolling child through
 * the nested-scroll callbacks. Both routes call performScroll, which clamps and damps the step and
 * hands it to moveContent to shift children and notify listeners. On release or fling,
 * calculateTargetState or calculateFlingTargetState picks a state, animateToPositionState starts
 * the OverScroller, and computeScroll advances it each frame. onMeasure derives
 * uncollapsibleHeight and expandedOffset, so scrolling depends on a prior measure.
 */
package com.meizu.widget;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.meizu.flyme.find.R;

import flyme.support.v7.app.PopupDismissListener;
import flyme.support.v7.widget.LitePopupContentFrameLayout;


public class CustomPopupNestedScrollingLayout extends ViewGroup implements NestedScrollingParent3 {
    /**
     * Curve given to the OverScroller, so it shapes every settle animation started by
     * animateScrollTo.
     */
    private static final Interpolator SCROLLER_INTERPOLATOR = PathInterpolatorCompat.create(0.2f,0.03f,0.0f,1.0f);

    /**
     * Each state maps to a resting offset: EXPAND to expandedOffset, COLLAPSE to 0, DISMISSED to
     * -uncollapsibleHeight (snapToPositionState) or -uncollapsibleHeight + scrollBottomPadding
     * (animateToPositionState).
     */
    private static final int POSITION_STATE_EXPAND = 0;
    private static final int POSITION_STATE_COLLAPSE = 1;
    private static final int POSITION_STATE_DISMISSED = 2;

    /**
     * With STYLE_NO_EXPAND a release never promotes COLLAPSE to EXPAND; STYLE_OVERLAY is snapped
     * to EXPAND on every layout and leaves it only by being pulled down.
     */
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_NO_EXPAND = 1;
    private static final int STYLE_OVERLAY = 2;

    private final String logTag = CustomPopupNestedScrollingLayout.class.getSimpleName();
    /**
     * Set by dispatchDismiss and cleared on each ACTION_DOWN, so shouldDismiss reports true at
     * most once per gesture.
     */
    private boolean dismissed = false;

    /**
     * Speeds at or below this count as a plain release in isFlingVelocity, because the comparison
     * is strict.
     */
    private final float minFlingVelocity;
    /**
     * Upward speed a fling needs in calculateFlingTargetState to keep EXPAND while the content
     * sits below its collapsed position.
     */
    private float abandonVelocity;
    private float flingDownVelocity;

    /**
     * Updated as soon as an animation or snap starts, not when it ends, so it names the state
     * being moved toward.
     */
    private int positionState = POSITION_STATE_COLLAPSE;
    private int uncollapsibleHeight;
    /**
     * Changed only by moveContent; positive values move the content up, negative values push it
     * toward the bottom edge.
     */
    private int currentScrollY = 0;
    private int expandedOffset;

    private boolean isDragging;
    /**
     * Fed every event in onTouchEvent and cleared on ACTION_UP or ACTION_CANCEL, so each gesture
     * measures its own velocity.
     */
    private final VelocityTracker velocityTracker;
    private final OverScroller scroller;
    private float touchDownY;
    private float lastTouchY;
    private int touchSlop;
    /**
     * Child under the ACTION_DOWN point; hasNestedTarget decides whether onTouchEvent treats a
     * gesture as a drag or as an outside tap.
     */
    private View nestedTarget;
    private boolean hasNestedTarget;

    private ScrollListener scrollListener;
    private PopupDismissListener dismissedListener;

    /**
     * Displacement at which dampenScroll stops any further movement away from rest.
     */
    private int overScrollDistance;
    private int dismissTriggeredDistance;
    private int middleStateHeight;
    private int scrollBottomPadding;
    /**
     * A negative value, including the default -1, means no height cap in onMeasure.
     */
    private int maxHeight;
    private int defaultPaddingTop;
    private int style = STYLE_NORMAL;
    /**
     * {@code true} to let tapping on the area outside the popup view to dismiss the popup.
     */
    private boolean dismissOnTouchOutside = true;
    private boolean scrollToDismissEnabled = true;
    /**
     * Distance a release must move from the current state's offset before calculateTargetState
     * picks a different state.
     */
    private int scrollDownThreshold;

    private boolean settling;
    /**
     * Becomes true once the scrolling child is left a step in onNestedPreScroll; until the next
     * ACTION_DOWN downward pulls are no longer taken, release cannot dismiss, and flings keep the
     * current state.
     */
    private boolean nestedScrolling;
    /**
     * State chosen by onNestedPreFling, or -1 for none; onStopNestedScroll prefers it over a
     * recomputed state unless it is DISMISSED.
     */
    private int pendingState;

    /**
     * Maps the displacement ratio in dampenScroll to resistance: the higher its output, the
     * smaller the step that gets through.
     */
    private TimeInterpolator interpolator = PathInterpolatorCompat.create(0.12f,0.0f,0.33f,1.0f);

    public CustomPopupNestedScrollingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPopupNestedScrollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 0 is the height cap (default -1, no cap) and index 1 a top padding,
        // falling back to a dimension resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPopupNestedScrollingLayout, defStyleAttr, 0);
        maxHeight = a.getDimensionPixelSize(0, -1);
        defaultPaddingTop = a.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.mz_lite_popup_padding_top));
        a.recycle();

        scroller = new OverScroller(context, SCROLLER_INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = (float)configuration.getScaledMinimumFlingVelocity();
        abandonVelocity = getResources().getDimensionPixelSize(R.dimen.mz_config_popup_nested_scroll_abandon_velocity);
        flingDownVelocity = getResources().getDimensionPixelSize(R.dimen.mz_config_popup_nested_fling_down_velocity);
        velocityTracker = VelocityTracker.obtain();
        // Children offset into the padding area by scrolling still draw instead of being clipped.
        setClipToPadding(false);
        touchSlop = configuration.getScaledTouchSlop();
        overScrollDistance = context.getResources().getDimensionPixelSize(R.dimen.mz_lite_popup_over_scroll_distance);
        dismissTriggeredDistance = context.getResources().getDimensionPixelSize(R.dimen.mz_lite_popup_dismiss_triggered_distance);
        scrollBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.scroll_bottom_padding);
        scrollDownThreshold = context.getResources().getDimensionPixelSize(R.dimen.mz_lite_popup_scroll_down_threshold);
        middleStateHeight = context.getResources().getDimensionPixelSize(R.dimen.mz_lite_popup_middle_state_height);

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children default to MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
        return new LayoutParams(-1, -2);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only a copy of this class's LayoutParams keeps pinned, fillHeight and extraFlag; other
        // sources start with all three false.
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams)p);
        } else {
            return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams)p) : new LayoutParams(p);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    // The further the content is already displaced, the more the scroll step is resisted.
    private int dampenScroll(int dy, int currentOffsetY) {
        // Zero displacement or zero overScrollDistance returns dy unchanged. Moving further from
        // rest (offset and dy of the same sign) scales dy by one minus the interpolated ratio and
        // stops entirely once |offset| reaches overScrollDistance; moving back toward rest halves
        // dy. With overScrollDistance 300: offset -300 and dy -20 give 0, while offset -100 and dy
        // 20 give 10.
        int totalUnconsumed = overScrollDistance;
        if (currentOffsetY != 0 && totalUnconsumed != 0) {

            if ((positionState == POSITION_STATE_COLLAPSE && currentOffsetY * dy > 0) ||
                    (positionState == POSITION_STATE_EXPAND && currentOffsetY * dy > 0)) {
                float offsetRatio = Math.abs(currentOffsetY) * 1.0f / totalUnconsumed;
                float dampenRatio = 1.0f - interpolator.getInterpolation(offsetRatio);
                dampenRatio = dampenRatio < 0.0f ? 0.0f : dampenRatio;
                int gap = (int) (dy * dampenRatio);

                if (dy > 0) {
                    // Under the limit a step is at least one pixel, so slow drags still move
                    // instead of rounding to zero.
                    gap = gap == 0 ? 1 : gap;
                } else {
                    gap = gap == 0 ? -1 : gap;
                }
                if (Math.abs(currentOffsetY) >= totalUnconsumed) {
                    dy = 0;
                } else {
                    dy = gap;
                }
            } else {
                dy = dy / 2;
            }
        }
        return dy;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Clears any fling target left from an earlier gesture; bit 2 is the vertical axis flag,
        // so only vertical nested scrolls are accepted.
        pendingState = -1;
        return (axes & 2) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // dy > 0 (finger moving up) is taken while the content is below expandedOffset, or below 0
        // for STYLE_NO_EXPAND; dy < 0 is a candidate only when the child is already at its top.
        boolean canMoveDown = dy > 0 && (currentScrollY < expandedOffset && style != STYLE_NO_EXPAND || currentScrollY < 0 && style == STYLE_NO_EXPAND);
        boolean canMoveUp = dy < 0 && !target.canScrollVertically(-1);
        // && binds tighter than ||, so upward steps are taken even after nestedScrolling is set,
        // while downward pulls are not.
        if (canMoveDown || canMoveUp && !nestedScrolling) {
            consumed[1] = performScroll(dy, true);
        } else if (dy != 0) {
            // The child gets this step, and from now on this gesture counts as the child's own
            // scroll.
            nestedScrolling = true;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {}

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Downward scroll the child could not use at its top is taken here, unless the gesture
        // already belongs to the child.
        boolean canMoveUp = dyUnconsumed < 0 && !target.canScrollVertically(-1);
        if (canMoveUp && !nestedScrolling) {
            consumed[1] = performScroll(dyUnconsumed, true);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {}

    @Override
    public void onStopNestedScroll(View view, int type) {
        // While a fling animation from onNestedPreFling runs, stopping does nothing, so that
        // animation is not replaced by a settle.
        if (scroller.isFinished()) {
            int targetState = calculateTargetState(positionState);
            // A fling target other than DISMISSED wins over the position-based target.
            targetState = pendingState != -1 && pendingState != POSITION_STATE_DISMISSED ? pendingState: targetState;
            Log.d(logTag, "onStopNestedScroll ");
            animateToPositionState(targetState);
            maybeDismiss();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        this.onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return this.onStartNestedScroll(child, target, axes, 0);
    }

    @Override
    public void onStopNestedScroll(View target) {
        this.onStopNestedScroll(target, 0);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Log.d(logTag, "onNestedPreFling ");
        // The fling is handled while the content is at or below expandedOffset, or far enough down
        // to dismiss.
        boolean shouldFling = currentScrollY <= expandedOffset || shouldDismiss();
        if (shouldFling) {
            boolean canTopScroll = target.canScrollVertically(-1);
            // Finger moving down while expanded with the child able to scroll up: the child flings
            // itself.
            if (velocityY < 0.0f && canTopScroll && positionState == POSITION_STATE_EXPAND) {
                return false;
            } else if (isFlingVelocity(velocityY)) {
                // Negated because nested fling velocity is positive for an upward finger, while
                // calculateFlingTargetState expects touch velocity, positive for a downward
                // finger.
                int targetState = calculateFlingTargetState(positionState, -velocityY);
                pendingState = targetState;
                if (positionState == targetState) {
                    // Already in the target state: the fling is consumed only when the child is at
                    // its top and could not use it.
                    return !canTopScroll;
                }
               Log.d(logTag, "shouldFling ");
                animateToPositionState(targetState);
            }
        }
        return shouldFling;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
        // Horizontal padding is reloaded for the new configuration; vertical padding is kept.
        int padding = getResources().getDimensionPixelOffset(R.dimen.mz_lite_popup_padding_horizontal);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            // Without a child under the down point, the gesture is kept only when an outside tap
            // may dismiss. With one, the down falls through into ACTION_MOVE and moves by 0.
            case MotionEvent.ACTION_DOWN:
                if (!hasNestedTarget) {
                    return dismissOnTouchOutside;
                }
            case MotionEvent.ACTION_MOVE:
                if (hasNestedTarget) {
                    // lastTouchY is also updated in onInterceptTouchEvent, so the first
                    // intercepted move is measured from the last seen point. Negating turns a
                    // finger moving up 30 px into dy 30, moving the content up.
                    float offsetY = event.getY() - lastTouchY;
                    lastTouchY = event.getY();
                    performScroll((int) -offsetY, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasNestedTarget) {
                    // Units of 1000 give pixels per second; the sign is positive for a downward
                    // finger, matching calculateFlingTargetState.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = velocityTracker.getYVelocity();
                    if (isFlingVelocity(yVelocity)) {
                        animateToPositionState(calculateFlingTargetState(positionState, yVelocity));
                    } else {
                        animateToPositionState(calculateTargetState(positionState));
                    }
                    // Acts only when scroll-to-dismiss is disabled; otherwise dismissal comes from
                    // computeScroll when an animation ends in DISMISSED.
                    maybeDismiss();
                } else {
                    // An outside tap dismisses only in landscape or while collapsed, and only when
                    // dismissOnTouchOutside allows it.
                    boolean shouldDismiss = dismissOnTouchOutside && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || positionState == POSITION_STATE_COLLAPSE);
                    if (dismissedListener != null && shouldDismiss) {
                        dismissedListener.dismiss(true);
                    }
                }
                // Falls through into default, so these actions also return true.
                velocityTracker.clear();
            default:
                return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the ACTION_DOWN point, not from the previous move.
                float dy = ev.getY() - touchDownY;
                // The layout starts its own drag only over a child with no vertically scrollable
                // part; scrollable children reach it through nested scrolling instead.
                if (!isDragging && !(nestedTarget == null || hasScrollableChild(nestedTarget, true))) {
                    if (Math.abs(dy) > (float)touchSlop) {
                        isDragging = true;
                    }
                }
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                touchDownY = ev.getY();
                lastTouchY = ev.getY();
                nestedTarget = CustomPopupNestedScrollingLayout.findChildAt(this, ev.getX(), touchDownY);
                hasNestedTarget = nestedTarget != null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchReleased();
        }
        // Intercepting hands the rest of the gesture to onTouchEvent.
        return isDragging && !this.settling;
    }

    protected boolean hasScrollableChild(View v, boolean canCheckSelfOnly) {
        // Children are searched last to first, each with the flag set to true; v itself counts
        // only when canCheckSelfOnly is true, so passing false tests descendants alone.
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)v;
            int offsetX = v.getScrollX();
            int offsetY = v.getScrollY();

            for(int i = viewGroup.getChildCount() - 1; i >= 0; --i) {
                View child = viewGroup.getChildAt(i);
                if (hasScrollableChild(child, true)) {
                    return true;
                }
            }
        }
        return canCheckSelfOnly && (v.canScrollVertically(-1) || v.canScrollVertically(1));
    }

    private void onTouchReleased() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // maxHeight below zero falls back to the parent height; otherwise children see the smaller
        // of the two.
        int cappedHeight = maxHeight;
        if (cappedHeight < 0) {
            cappedHeight = parentHeightSize;
        }
        final int heightWithoutPadding = Math.min(parentHeightSize, cappedHeight);
        final int parentInnerWidth = parentWidthSize;
        final int parentInnerHeight = heightWithoutPadding;
        // Both specs are EXACTLY, so children size against the capped height, not the raw parent
        // spec.
        final int parentWidthSpec = MeasureSpec.makeMeasureSpec(parentInnerWidth, MeasureSpec.EXACTLY);
        final int parentHeightSpec = MeasureSpec.makeMeasureSpec(parentInnerHeight, MeasureSpec.EXACTLY);

        // pass 1: measure non-fillHeight views
        int accumulatedHeight = getPaddingTop();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE || childLayoutParams.fillHeight) {
                continue;
            }

            // accumulatedHeight is passed as height already used, reducing the space offered to
            // the child.
            measureChildWithMargins(child, parentWidthSpec, 0, parentHeightSpec, accumulatedHeight);
        }

        // pass 2: measure fillHeight views
        final int remainingInnerHeight = parentInnerHeight - accumulatedHeight;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams childLayoutParams = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE || !childLayoutParams.fillHeight) {
                continue;
            }

            if (child instanceof LitePopupContentFrameLayout && style == STYLE_NO_EXPAND) {
                // uncollapsibleHeight here is the value from the previous measure, since it is
                // recomputed only after this loop.
                int heightLimit = uncollapsibleHeight - accumulatedHeight + getPaddingTop();
                ((LitePopupContentFrameLayout) child).setLimitHeight(heightLimit);
            }

            final int childWidthSpec = getChildMeasureSpec(parentWidthSpec,
                    getPaddingLeft() + getPaddingRight() +
                            childLayoutParams.leftMargin + childLayoutParams.rightMargin,
                    childLayoutParams.width);
            // remainingInnerHeight is passed as the child dimension, so getChildMeasureSpec yields
            // an EXACTLY spec of that size.
            final int childHeightSpec = getChildMeasureSpec(parentHeightSpec,
                    getPaddingTop() + getPaddingBottom() +
                            childLayoutParams.topMargin + childLayoutParams.bottomMargin +
                            accumulatedHeight,
                    remainingInnerHeight);
            child.measure(childWidthSpec, childHeightSpec);

            // Don't take child margins into account here. Excess height from margins
            // is just extra stuff we don't care about. Only count the actual height.
            accumulatedHeight += child.getMeasuredHeight();
        }

        // With middleStateHeight 600 and 1000 px of content, uncollapsibleHeight is 600 and
        // expandedOffset 400; with 500 px of content both become 500 and 0.
        uncollapsibleHeight = Math.min(middleStateHeight, accumulatedHeight - getPaddingTop() - getPaddingBottom());
        expandedOffset = Math.max(0, accumulatedHeight - getPaddingBottom() - getPaddingTop() - uncollapsibleHeight);
        // The view always takes the full parent size; the cap only limits children, which onLayout
        // anchors near the bottom edge.
        setMeasuredDimension(parentWidthSize, parentHeightSize);
    }

    public void setUncollapsibleHeight(int uncollapsibleHeight) {
        // Sets only the cap; uncollapsibleHeight changes after the requested measure runs.
        this.middleStateHeight = uncollapsibleHeight;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();

        // With a measured height of 2000, currentScrollY 0 and uncollapsibleHeight 600, the first
        // child starts at 1400, leaving 600 px visible.
        int currentVerticalOffset = getMeasuredHeight() - currentScrollY - uncollapsibleHeight;

        final int childLeft = getPaddingLeft();
        final int childRight = width - getPaddingRight();

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Ignore gone views and pinned views
            if (child.getVisibility() == GONE || lp.pinned) {
                continue;
            }

            final int childTop = currentVerticalOffset + lp.topMargin;
            final int childBottom = childTop + child.getMeasuredHeight();

            final int childWidth = child.getMeasuredWidth();
            final int childWidthWithSpace = childRight - childLeft;
            // Each child is centered horizontally inside the padded width.
            final int half = (childWidthWithSpace - childWidth) / 2;
            final int childLeftWithPadding = half + childLeft;
            final int childRightWithPadding = childLeftWithPadding + childWidth;

            child.layout(childLeftWithPadding, childTop, childRightWithPadding, childBottom);

            currentVerticalOffset = childBottom + lp.bottomMargin;
        }
        if (style == STYLE_OVERLAY) {
            // Overlay style snaps to expanded on every layout, discarding any other position.
            snapToPositionState(POSITION_STATE_EXPAND);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void computeScroll() {
        // Each frame moves content to the scroller's current Y; the end of an animation in
        // DISMISSED reports dismissal with dismiss(false).
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrY());
            if (!scroller.isFinished()) {
                invalidate();
            } else if (positionState == POSITION_STATE_DISMISSED && dismissedListener != null) {
                dismissedListener.dismiss(false);
            }
        }
    }

    private void scrollToOffset(int targetOffset) {
        // Converts an absolute offset into a relative step for moveContent.
        int offset = targetOffset - currentScrollY;
        moveContent(offset);
    }

    private boolean isFlingVelocity(float yVelocity) {
        return Math.abs(yVelocity) > minFlingVelocity;
    }

    /**
     * Returns the state unchanged unless scroll-to-dismiss is enabled or the style is NORMAL.
     */
    private int calculateTargetState(int state) {
        if (scrollToDismissEnabled || style == STYLE_NORMAL) {
            // Reference offset of the current state: EXPAND uses expandedOffset, COLLAPSE 0,
            // DISMISSED -uncollapsibleHeight.
            int touchY = state == POSITION_STATE_EXPAND ? expandedOffset :
                    state == POSITION_STATE_COLLAPSE ? 0 : -uncollapsibleHeight;
            int offset = currentScrollY - touchY;
            int absOffset = Math.abs(offset);
            // Content above the reference moves toward EXPAND: with threshold 100, collapsed and
            // currentScrollY 150, NORMAL style returns EXPAND.
            if (offset > 0) {
                if (state == POSITION_STATE_DISMISSED) {
                    return absOffset > (uncollapsibleHeight + scrollDownThreshold) ? POSITION_STATE_EXPAND :
                            (absOffset > scrollDownThreshold) ? POSITION_STATE_COLLAPSE : POSITION_STATE_DISMISSED;
                }
                else if (state == POSITION_STATE_COLLAPSE) {
                    return (absOffset > scrollDownThreshold && style == STYLE_NORMAL) ? POSITION_STATE_EXPAND : POSITION_STATE_COLLAPSE;
                } else {
                    return POSITION_STATE_EXPAND;
                }
            } else {
                if (state == POSITION_STATE_EXPAND) {
                    if (style == STYLE_OVERLAY) {
                        return absOffset > scrollDownThreshold && scrollToDismissEnabled ? POSITION_STATE_DISMISSED : POSITION_STATE_EXPAND;
                    } else {
                        // With expandedOffset 400 and threshold 100: currentScrollY 250 gives
                        // |offset| 150 and COLLAPSE; currentScrollY -120 gives 520 > 500 and
                        // DISMISSED.
                        return absOffset > expandedOffset + scrollDownThreshold && scrollToDismissEnabled && !nestedScrolling ?
                                POSITION_STATE_DISMISSED : (absOffset > scrollDownThreshold) ? POSITION_STATE_COLLAPSE : POSITION_STATE_EXPAND;
                    }
                } else if (state == POSITION_STATE_COLLAPSE) {
                    return absOffset > scrollDownThreshold && scrollToDismissEnabled && !nestedScrolling ? POSITION_STATE_DISMISSED : POSITION_STATE_COLLAPSE;
                } else {
                    // Zero or negative displacement from DISMISSED stays DISMISSED.
                    return POSITION_STATE_DISMISSED;
                }
            }
        }
        return state;
    }


    /**
     * velocity uses touch convention: positive means the finger moved down.
     */
    private int calculateFlingTargetState(int state, float velocity) {
        if (scrollToDismissEnabled || style == STYLE_NORMAL) {
            // Once the child owns the gesture, a fling never changes the state.
            if (nestedScrolling) {
                return state;
            } else if (currentScrollY >= -uncollapsibleHeight && currentScrollY < 0) {
                // 特殊态
                if (style == STYLE_NO_EXPAND) {
                    // In this style the region below zero resolves only to DISMISSED or COLLAPSE.
                    if (velocity > 0) {
                        return POSITION_STATE_DISMISSED;
                    } else {
                        return POSITION_STATE_COLLAPSE;
                    }
                }
                // Zero or downward velocity below the collapsed position dismisses when allowed.
                if (!(velocity < 0) && scrollToDismissEnabled) {
                    return POSITION_STATE_DISMISSED;
                }
                // Only a strong upward fling from EXPAND keeps EXPAND here; anything else
                // collapses.
                return velocity < -abandonVelocity && state == POSITION_STATE_EXPAND ? POSITION_STATE_EXPAND :
                        POSITION_STATE_COLLAPSE;
            }
            else if (style == STYLE_OVERLAY) {
                return velocity > 0 ? POSITION_STATE_DISMISSED : POSITION_STATE_EXPAND;
            }
            // Outside these cases an upward fling expands only in NORMAL style; everything else
            // collapses.
            return velocity < 0 && style == STYLE_NORMAL ? POSITION_STATE_EXPAND : POSITION_STATE_COLLAPSE;
        }
        return state;
    }

    /**
     * getX and getY include translation; right and bottom edges are exclusive.
     */
    private static boolean isPointInView(View view, float x, float y) {
        float left = view.getX();
        float top = view.getY();
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();
        return x >= left && y >= top && x < right && y < bottom;
    }

    /**
     * Searches last to first, so the topmost drawn child wins where children overlap.
     */
    private static View findChildAt(ViewGroup parent, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (isPointInView(child, x, y)) {
                return child;
            }
        }
        return null;
    }

    private boolean shouldDismiss() {
        if (style == STYLE_NO_EXPAND || positionState ==  POSITION_STATE_COLLAPSE) {
            // With dismissTriggeredDistance 200 and touchSlop 16, dismissal triggers at
            // currentScrollY -184 or lower.
            if (currentScrollY <= -(dismissTriggeredDistance - touchSlop) && !dismissed) {
                return true;
            }
        } else if (style == STYLE_OVERLAY && Math.abs(currentScrollY - expandedOffset) >= dismissTriggeredDistance - touchSlop && !dismissed){
            return true;
        }
        return false;
    }

    private void maybeDismiss() {
        // Only used when scroll-to-dismiss is disabled and a listener exists.
        if (dismissedListener != null && !scrollToDismissEnabled && shouldDismiss()) {
            postDismiss();
        }
    }

    /**
     * Returns the step actually applied, which the nested callbacks report as consumed.
     */
    private int performScroll(int dy, boolean consumed) {
        int currentOffsetY = currentScrollY;
        int maxScrollDistance = expandedOffset;
        // The content never passes expandedOffset: at 350 with expandedOffset 400, dy 80 becomes
        // 50.
        if (currentOffsetY + dy > maxScrollDistance) {
            dy = maxScrollDistance - currentOffsetY;
        }
        if (!scrollToDismissEnabled) {
            if (style == STYLE_NO_EXPAND && (dy < 0 || !consumed)) {
                dy = dampenScroll(dy, currentOffsetY);
            } else if (style == STYLE_OVERLAY && (dy < 0 || !consumed)) {
                dy = dampenScroll(dy, currentOffsetY - maxScrollDistance);
            } else if (positionState == POSITION_STATE_COLLAPSE && dy < 0) {
                dy = dampenScroll(dy, currentOffsetY);
            }
        } else if (nestedScrolling && dy < 0 && currentOffsetY <= 0){
            dy = dampenScroll(dy, currentOffsetY);
        } else if (style == STYLE_NO_EXPAND && dy > 0 && !consumed) {
            dy = dampenScroll(dy, currentOffsetY);
        }
        // A finger step stops any running settle animation so the drag takes over at once.
        scroller.abortAnimation();
        moveContent(dy);
        return dy;
    }

    private void dispatchDismiss() {
        if (dismissedListener != null) {
            // Setting dismissed keeps shouldDismiss from firing again in this gesture.
            dismissedListener.onDismissTriggered();
        }
        dismissed = true;
    }

    private void moveContent(int distance) {
        // offsetChildren reads currentScrollY before it is updated here, so this order is needed.
        offsetChildren(-distance);
        currentScrollY += distance;
        if (scrollListener != null) {
            scrollListener.onScrolled(currentScrollY);
        }
        if (currentScrollY < 0 && dismissedListener != null) {
            float abs = Math.abs(currentScrollY);
            // Progress is the pull below zero over uncollapsibleHeight: -150 with 600 gives 0.25.
            dismissedListener.onDragProgress(abs / uncollapsibleHeight);
        }
    }

    /**
     * Net movement applied to pinned children, kept so they can be returned to place once the
     * content is back at or above zero.
     */
    private int accumulatedOffset = 0;
    private boolean callbackPosted = false;


    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchDismiss();
        }
    };

    private void postDismiss() {
        // Posts at most once per gesture; if posting fails, the dismissal runs right away.
        if (!callbackPosted && post(this.dismissRunnable)) {
            callbackPosted = true;
        }
        if (!callbackPosted) {
            dispatchDismiss();
        }
    }

    /**
     * Called on every ACTION_DOWN, so all per-gesture flags start fresh.
     */
    private void resetTouchState() {
        isDragging = false;
        dismissed = false;
        settling =  false;
        callbackPosted = false;
        nestedScrolling = false;
        pendingState = -1;
    }

    private void offsetChildren(int deltaY) {
        // translationY is currentScrollY after this step. At or above zero, pinned children return
        // to their start; crossing below zero, they move only by the part past zero. Example:
        // currentScrollY 50, deltaY 80 gives -30, so pinned children move 30 while others move 80.
        int translationY = currentScrollY - deltaY;
        int offset;
        if (translationY >= 0) {
            offset = -accumulatedOffset;
        } else if (currentScrollY > 0 && deltaY > 0){
            offset = deltaY - currentScrollY;
        }else {
            offset = deltaY;
        }
        accumulatedOffset += offset;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            final LayoutParams lp = (LayoutParams) childView.getLayoutParams();

            if (lp.pinned) {
                childView.offsetTopAndBottom(offset);
            } else {
                childView.offsetTopAndBottom(deltaY);
            }
        }
    }

    public void setDismissedOnTouchOutside(boolean dismissedOnTouchOutside) {
        dismissOnTouchOutside = dismissedOnTouchOutside;
    }

    public void setMaxHeight(int maxHeight) {
        // No relayout is requested; the cap applies on the next measure.
        this.maxHeight = maxHeight;
    }

    /**
     * Moves immediately with no animation, so computeScroll sends no dismissal callback.
     */
    private void snapToPositionState(int positionState) {
        this.positionState = positionState;
        switch (positionState) {
            case POSITION_STATE_COLLAPSE:
                scrollToOffset(0);
                break;
            case POSITION_STATE_EXPAND:
                scrollToOffset(expandedOffset);
                break;
            case POSITION_STATE_DISMISSED:
                scrollToOffset(-uncollapsibleHeight);
                break;
        }
    }

    /**
     * Public entry that records the state at once and lets computeScroll animate toward it.
     */
    public void animateToPositionState(int positionState) {
        this.positionState = positionState;
        switch (positionState) {
            case POSITION_STATE_COLLAPSE:
                animateScrollTo(0);
                break;
            case POSITION_STATE_EXPAND:
                animateScrollTo(expandedOffset);
                break;
            case POSITION_STATE_DISMISSED:
                // The animated dismiss target stops scrollBottomPadding short of the snapped one.
                animateScrollTo(-uncollapsibleHeight + scrollBottomPadding);
                break;
        }
    }

    private void animateScrollTo(int targetY) {
        // Already at the target: no animation starts, so computeScroll has nothing to finish.
        if (currentScrollY == targetY) {
            return;
        }
        scroller.abortAnimation();
        // Fixed 300 ms duration, whatever the distance.
        scroller.startScroll(0, currentScrollY, 0, targetY - currentScrollY, 300);
        invalidate();
    }

    public interface ScrollListener {
        /**
         * Receives currentScrollY after every move.
         */
        void onScrolled(int parallax);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * {@code true} if the view associated with these LayoutParams is pinned: it is skipped
         * during layout and offset separately while the content scrolls.
         */
        boolean pinned;

        /**
         * {@code true} if the view associated with these LayoutParams should fill all space
         * remaining after non-fillHeight elements have been measured.
         */
        boolean fillHeight;
        /**
         * Read from the layout attributes; not used by this layout.
         */
        boolean extraFlag;

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            // Index 0 is pinned, 1 extraFlag, 2 fillHeight, all false by default.
            final TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.CustomPopupNestedScrollingLayout_Layout);
            pinned = attrs.getBoolean(0, false);
            extraFlag = attrs.getBoolean(1, false);
            fillHeight = attrs.getBoolean(2, false);
            attrs.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LayoutParams other) {
            super(other);
            pinned = other.pinned;
            extraFlag = other.extraFlag;
            fillHeight = other.fillHeight;
        }

        public LayoutParams(MarginLayoutParams source) {
            // Copies only margin fields; pinned and fillHeight stay false.
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public void setScrollListener(CustomPopupNestedScrollingLayout.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnDismissedListener(PopupDismissListener dismissedListener) {
        this.dismissedListener = dismissedListener;
    }

    public void setScrollToDismissEnabled(boolean scrollToDismissEnabled) {
        // When true, a release can animate to DISMISSED; when false, a pull past the threshold
        // calls onDismissTriggered through maybeDismiss instead.
        this.scrollToDismissEnabled = scrollToDismissEnabled;
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    public int getPositionState() {
        return positionState;
    }

    public int getUncollapsibleHeight() {
        return uncollapsibleHeight;
    }

    public void setStyle(int style) {
        // Takes 0, 1 or 2 as NORMAL, NO_EXPAND or OVERLAY; no relayout is requested.
        this.style = style;
    }
}
