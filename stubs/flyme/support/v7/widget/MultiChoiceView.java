package flyme.support.v7.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Flyme support library's multiple-choice bar (an action mode's custom view): a
 * close button, a title and a select-all button.
 */
public class MultiChoiceView extends LinearLayout {
    private final TextView mCloseView;
    private final TextView mTitleView;
    private final TwoStateTextView mSelectAllView;

    public MultiChoiceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCloseView = new TextView(context);
        mCloseView.setText(android.R.string.cancel);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mSelectAllView = new TwoStateTextView(context);
        mSelectAllView.setText(android.R.string.selectAll);
        addView(mCloseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSelectAllView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getSelectAllView() {
        return mSelectAllView;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /** The click listener of a button: 0 the close button, 1 the select-all button. */
    public void L(int which, View.OnClickListener listener) {
        (which == 0 ? mCloseView : mSelectAllView).setOnClickListener(listener);
    }
}
