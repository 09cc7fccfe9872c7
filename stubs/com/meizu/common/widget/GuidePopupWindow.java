package com.meizu.common.widget;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the Meizu common library's guide bubble: a PopupWindow holding a message, with the
 * side its arrow points to.
 */
public class GuidePopupWindow extends PopupWindow {
    private final TextView mMessageView;
    private int mArrowPosition;

    public GuidePopupWindow(Context context) {
        super(context);
        mMessageView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mMessageView.setPadding(padding, padding, padding, padding);
        setContentView(mMessageView);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    /** The message. */
    public void c(CharSequence message) {
        mMessageView.setText(message);
    }

    /** The arrow's position against the anchor. */
    public void b(int arrowPosition) {
        mArrowPosition = arrowPosition;
    }
}
