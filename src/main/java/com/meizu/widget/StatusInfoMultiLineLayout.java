/*
 * Two-line layout with a title and a content line. Each has a setter that stores the text, then
 * shows it or hides its view when the text is empty. Every constructor ends in inflateViews, so
 * the text views are looked up before any setter runs.
 */
package com.meizu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;

/**
 * 用于显示两种状态的不同情况，这类情况往往每种情况会有两项文字描述，并且有上下关系。
 */
public class StatusInfoMultiLineLayout extends LinearLayout {

    private TextView titleView;
    private TextView contextView;

    private String title;
    private String contextText;

    public StatusInfoMultiLineLayout(Context context) {
        this(context, null);
    }

    public StatusInfoMultiLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusInfoMultiLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * The layout is inflated into this view itself; when inflate returns null, the view fields
     * stay null and the setters only store their values.
     */
    protected void inflateViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.d5, this);

        if (view == null) {
            Log.w("MultiLineIntentLayout", "can not inflate the view");
        } else {
            titleView = (TextView) view.findViewById(R.id.l7);
            contextView = (TextView) view.findViewById(R.id.g4);
        }
    }

    /**
     * A non-empty title is shown with a colon appended, so "Status" becomes "Status:", while
     * getTitle still returns the raw text; null or empty hides the title view.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            if (TextUtils.isEmpty(this.title)) {
                titleView.setVisibility(GONE);
                return;
            }
            titleView.setVisibility(VISIBLE);
            titleView.setText(this.title + ":");
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null or empty text hides the content view; otherwise the text is shown unchanged.
     */
    public void setContextText(String contextText) {
        this.contextText = contextText;
        if (contextView != null) {
            if (TextUtils.isEmpty(this.contextText)) {
                contextView.setVisibility(GONE);
                return;
            }
            contextView.setVisibility(VISIBLE);
            contextView.setText(this.contextText);
        }
    }

    public String getContextText() {
        return contextText;
    }
}
