package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for the Meizu common library's MzEditInputView: a frame whose content layout, inflated
 * by {@link #h(Context, int)} from the constructor, holds the EditText it serves.
 */
public class MzEditInputView extends FrameLayout {
    private EditText mEditText;

    public MzEditInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzEditInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        h(context, 0);
    }

    /** Inflates the content layout; with no layout, the content is a plain EditText. */
    protected void h(Context context, int layoutRes) {
        if (layoutRes != 0) {
            LayoutInflater.from(context).inflate(layoutRes, this, true);
        } else {
            addView(new EditText(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mEditText = findEditText(this);
    }

    public EditText getEditText() {
        return mEditText;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
