/*
 * Routes touch events between this pager and the current photo view so that page swipes and
 * in-photo gestures do not compete. dispatchTouchEvent passes each event on and then records its
 * position in lastPoint, so that onInterceptTouchEvent can compare a MOVE with the previous event.
 * On DOWN it also clears childHandled and, if setCurrentView has stored a view, sets intercepting
 * from that view's canScrollLeft. While intercepting is true, onTouchEvent offers each event to
 * the photo view first and falls back to normal paging once the view declines one.
 */
package com.meizu.flyme.find.ui.thumbnails;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.meizu.flyme.find.ui.thumbnails.photopager.PhotoBaseView;
import com.meizu.flyme.find.ui.thumbnails.photopager.PhotoPagerView;

public class PhotoViewPager extends ViewPager {
    //判断是否由自己处理。
    private boolean childHandled = false;

    private PointF lastPoint = new PointF();
    private PointF downPoint = new PointF();

    /**
     * Set on DOWN from the stored view and also by any multi-pointer event; once true it
     * intercepts every event, and only a later DOWN with a view set can clear it.
     */
    private boolean intercepting;
    protected PhotoPagerView pagerView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A gesture counts as a tap while the pointer stays within the system touch slop of the DOWN
     * point on both axes; with a slop of 16 px, a move of 10 px right and 5 px down is still a
     * tap.
     */
    private boolean isTap(MotionEvent event){
        int dragThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return (Math.abs(event.getX() - downPoint.x) < dragThreshold &&
                Math.abs(event.getY() - downPoint.y) < dragThreshold);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            lastPoint.set(event.getX(), event.getY());
            childHandled = false;
            if(pagerView!=null){
                intercepting = pagerView.canScrollLeft();
            }

        }

        boolean result = super.dispatchTouchEvent(event);
        // Recorded after the child dispatch, so during onInterceptTouchEvent lastPoint still holds
        // the previous event's position.
        lastPoint.set(event.getX(), event.getY());
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //按下时请求父容器不要拦截事件。
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set(event.getX(), event.getY());
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        float dx, dy;
        float x = event.getX();
        float y = event.getY();

        // On DOWN lastPoint equals the current point, so both deltas are 0 there.
        dx = Math.abs( x - lastPoint.x );
        dy = Math.abs( y - lastPoint.y );

        if(intercepting){
            return true;
        }
        if(event.getPointerCount() > 1){
            intercepting = true;
            return true;
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            if(isTap(event)){
                return false;
            }
            // A non-tap MOVE that is mostly horizontal or mostly downward is claimed, and a mostly
            // upward one is left to children; equal deltas fall through to ViewPager's own check.
            if(dx < dy && y > lastPoint.y){
                return true;
            }else if(dx > dy){
                return true;
            }else if(dx < dy && y < lastPoint.y){
                return false;
            }
        }
        boolean result = false;
        // An IllegalArgumentException from ViewPager is printed and treated as not intercepting.
        try {
            result = super.onInterceptTouchEvent(event);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercepting) {
            // 子View未处理本事件，由自身处理
            if (childHandled) {
                return super.onTouchEvent(event);
            }
            // 将事件向下传递
            if (pagerView != null && pagerView.onTouchEvent(event)) {
                // 子View处理了ACTION_DOWN时，也将其传递给自身。
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The pager also receives DOWN so that its own drag tracking starts from the
                    // real starting point while the photo view consumes the gesture.
                    super.onTouchEvent(event);
                }
                // 子View已经处理事件
                return true;
            }
            // 子View未处理事件
            childHandled = true;
        }
        // 由自身处理即可
        return super.onTouchEvent(event);
    }

    /**
     * 设置当前显示的PhotoPagerView，用于判断触摸事件的拦截。
     *
     * @param view 当前显示的子View
     */
    public void setCurrentView(PhotoPagerView view) {
        this.pagerView = view;
    }
}
