package com.meizu.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the Meizu common library's SlideNotice (a notice that slides down under the title
 * bar): a Toast with the notice's text.
 */
public class SlideNotice {
    private final Toast mToast;
    private boolean mShowing;
    private View mAnchorView;

    private SlideNotice(Context context, CharSequence text) {
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static SlideNotice makeNotice(Context context, String text) {
        return new SlideNotice(context, text);
    }

    /** The notice's look (Flyme's styles); the Toast has one. */
    public void setNoticeType(int type) {
    }

    /** The look without a title bar; the Toast has one. */
    public void setNoTitleBarStyle(boolean noTitleBarStyle) {
    }

    /** Whether the notice shows above the action bar; a Toast always does. */
    public void setActionBarToTop(boolean toTop) {
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    /** Slides in from the anchor again: the Toast has one place only. */
    public void resetSlideFrom() {
    }

    public void show() {
        if (mAnchorView != null && mAnchorView.isAttachedToWindow()) {
            int[] location = new int[2];
            mAnchorView.getLocationOnScreen(location);
            mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + mAnchorView.getHeight());
        }
        mToast.show();
        mShowing = true;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void cancel() {
        mToast.cancel();
        mShowing = false;
    }
}
