/*
 * A ViewPager that chooses between paging and handing gestures to the current photo.
 * dispatchTouchEvent records the previous touch point and, on each down, whether the current photo
 * reports it can scroll left, which is kept as the zoom flag. onInterceptTouchEvent uses that
 * flag, the pointer count and the direction of movement to claim gestures. onTouchEvent then gives
 * claimed events to the photo first while zoomed, and falls back to paging once the photo declines
 * one. setCurrentView must be given the visible page, or the zoom checks never apply.
 */
package com.meizu.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.meizu.flyme.find.ui.thumbnails.photopager.PhotoBaseView;
import com.meizu.flyme.find.ui.thumbnails.photopager.PhotoPagerView;

public class PhotoViewPager extends ViewPager {
    private boolean isPhotoZoomed;
    protected PhotoPagerView currentView;
    private PointF downPoint;
    private PointF previousPoint;
    private boolean photoTouchDone;

    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.photoTouchDone = false;
        this.previousPoint = new PointF();
        this.downPoint = new PointF();
    }

    /**
     * A tap means the pointer stays inside the system touch slop on both axes from the down point;
     * with a slop of 16 px, a move of 10 px across and 5 px down is still a tap.
     */
    private boolean isTap(MotionEvent motionEvent) {
        float scaledTouchSlop = (float) ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return Math.abs(motionEvent.getX() - this.downPoint.x) < scaledTouchSlop && Math.abs(motionEvent.getY() - this.downPoint.y) < scaledTouchSlop;
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // On ACTION_DOWN (0) the photoTouchDone flag is reset, so every new gesture gives the
        // photo the first chance again.
        if (motionEvent.getAction() == 0) {
            this.previousPoint.set(motionEvent.getX(), motionEvent.getY());
            this.photoTouchDone = false;
            PhotoBaseView photoView = this.currentView;
            if (photoView != null) {
                this.isPhotoZoomed = photoView.canScrollLeft();
            }
        }
        boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        // Updating only after dispatch means that, during interception, previousPoint still holds
        // the prior event, so the deltas below are between consecutive events.
        this.previousPoint.set(motionEvent.getX(), motionEvent.getY());
        return dispatchTouchEvent;
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            this.downPoint.set(motionEvent.getX(), motionEvent.getY());
            // Stops ancestors from intercepting from the first touch on.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float abs = Math.abs(x - this.previousPoint.x);
        float abs2 = Math.abs(y - this.previousPoint.y);
        // While zoomed, every event is intercepted so that onTouchEvent can route it to the photo.
        if (this.isPhotoZoomed) {
            return true;
        }
        // Multi-touch gestures are handled by the photo itself
        if (motionEvent.getPointerCount() > 1) {
            // Setting the flag keeps the rest of the gesture intercepted and routed to the photo.
            this.isPhotoZoomed = true;
            return true;
        }
        // On ACTION_MOVE (2): with dx 3 and dy 8 downward the pager intercepts, and with dy 8
        // upward it does not; horizontal-dominant moves are always claimed, and equal deltas fall
        // through to the default check.
        if (motionEvent.getAction() == 2) {
            if (isTap(motionEvent)) {
                return false;
            }
            if (abs < abs2 && y > this.previousPoint.y) {
                return true;
            }
            if (abs > abs2) {
                return true;
            }
            if (abs < abs2 && y < this.previousPoint.y) {
                return false;
            }
        }
        boolean z = false;
        // An IllegalArgumentException from the default check is printed and treated as not
        // intercepting.
        try {
            z = super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return z;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.isPhotoZoomed) {
            // Once the photo has declined an event, the rest of the gesture goes to paging.
            if (this.photoTouchDone) {
                return super.onTouchEvent(motionEvent);
            }
            PhotoBaseView photoView = this.currentView;
            if (photoView != null && photoView.onTouchEvent(motionEvent)) {
                if (motionEvent.getAction() == 0) {
                    // The pager also sees the down event so its own drag tracking has a start
                    // point, even though the photo consumed it.
                    super.onTouchEvent(motionEvent);
                }
                return true;
            }
            // Reached when there is no current view or the photo returned false.
            this.photoTouchDone = true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setCurrentView(PhotoPagerView photoPagerView) {
        this.currentView = photoPagerView;
    }
}
