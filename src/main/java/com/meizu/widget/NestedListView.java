/*
 * A ListView that takes part in nested scrolling as a parent but consumes none of it, and that
 * drives its own scrolling from events it does not intercept. onInterceptTouchEvent feeds selected
 * events straight into this list's onTouchEvent and then returns false, so the list tracks the
 * gesture while children still receive it. Every nested scroll from a descendant is accepted, yet
 * every nested callback is empty or declines, so the child keeps all scroll and fling distance.
 */
package com.meizu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.NestedScrollingParent3;

public class NestedListView extends ListView implements NestedScrollingParent3 {
    public NestedListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NestedListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public int getNestedScrollAxes() {
        // Zero reports no axis, so the nested scrolls accepted below never show up as active on
        // either axis.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // ACTION_DOWN (0) goes to this list's own onTouchEvent so it records where the gesture
        // started; returning false still lets the child get the touch.
        if (actionMasked == 0) {
            onTouchEvent(motionEvent);
            return false;
        } else if (canScrollVertically(1)) {
            return super.onInterceptTouchEvent(motionEvent);
        } else {
            // At the bottom: handle up, move and cancel here instead of intercepting
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked != 3) {
                        // Other actions, such as a second pointer going down, fall back to the
                        // default interception.
                        return super.onInterceptTouchEvent(motionEvent);
                    }
                }
                onTouchEvent(motionEvent);
                return false;
            }
            onTouchEvent(motionEvent);
            return false;
        }
    }

    @Override
    public void onNestedScroll(View view, int i, int i2, int i3, int i4, int i5) {
    }

    @Override
    public void onNestedScroll(View view, int i, int i2, int i3, int i4, int i5, int[] iArr) {
    }

    @Override
    public void onNestedPreScroll(View view, int i, int i2, int[] iArr, int i3) {
    }

    @Override
    public boolean onStartNestedScroll(View view, View view2, int i, int i2) {
        // Accepting here costs nothing, since the callbacks that would consume distance are empty.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View view, View view2, int i, int i2) {
    }

    @Override
    public void onStopNestedScroll(View view, int i) {
    }

    @Override
    public boolean onNestedFling(View view, float f, float f2, boolean z) {
        // False leaves every fling to the child.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View view, float f, float f2) {
        return false;
    }
}
