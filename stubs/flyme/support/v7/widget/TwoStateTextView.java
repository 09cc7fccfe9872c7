package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Flyme support library's select-all button of a multiple-choice bar: a TextView
 * that knows how many items there are and how many are selected, and shows itself selected when
 * all are.
 */
public class TwoStateTextView extends TextView {
    private int mTotalCount;
    private int mSelectedCount;

    public TwoStateTextView(Context context) {
        this(context, null);
    }

    public TwoStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalCount(int count) {
        mTotalCount = count;
        updateState();
    }

    public void setSelectedCount(int count) {
        mSelectedCount = count;
        updateState();
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getSelectedCount() {
        return mSelectedCount;
    }

    private void updateState() {
        setSelected(mTotalCount > 0 && mSelectedCount >= mTotalCount);
    }
}
