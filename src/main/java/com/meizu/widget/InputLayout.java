/*
 * Watches the window's global layouts to tell when the soft keyboard opens or closes, and reports
 * each change to a KeyBoardListener. Only the two-argument constructor registers the observer, and
 * each call to observeKeyboard adds another one.
 */
package com.meizu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {

    private KeyBoardListener keyBoardListener;
    private boolean mIsKeyboardVisible = false;

    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        observeKeyboard();
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    public void observeKeyboard(){
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            // The display height is looked up once and kept for the life of this listener.
            private int screenHeight = 0;

            public int getScreenHeight()
            {
                if (screenHeight > 0)
                {
                    return screenHeight;
                }
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                screenHeight = wm.getDefaultDisplay().getHeight();
                return screenHeight;
            }

            @Override
            public void onGlobalLayout()
            {
                // The context is cast to Activity, so this view must be created with an Activity
                // context.
                Activity mActivity = (Activity) getContext();
                Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = getScreenHeight();
                int rectHeight = r.bottom - r.top;
                // If the gap between the display height and the visible frame is more than a third
                // of the display, it counts as the keyboard. A 1920 px display with a 1100 px
                // frame gives a gap of 820 > 640, so the keyboard counts as shown.
                int diffHeight = Math.abs(screenHeight - rectHeight);

                boolean keyboardVisible = false;
                if (diffHeight > screenHeight / 3) {
                    keyboardVisible = true;
                }

                // Only changes are reported. The flag starts false, so a first layout without the
                // keyboard fires nothing.
                if (mIsKeyboardVisible != keyboardVisible) {
                    mIsKeyboardVisible = keyboardVisible;

                    if (!keyboardVisible && keyBoardListener != null) {
                        keyBoardListener.onKeyboardHide();
                    }

                    if (keyboardVisible && keyBoardListener != null) {
                        keyBoardListener.onKeyboardShow();
                    }
                }
            }
        });
    }


    public interface KeyBoardListener {
         void onKeyboardShow();
         void onKeyboardHide();
    }
}
