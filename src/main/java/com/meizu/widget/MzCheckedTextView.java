/*
 * A row view that inflates its own layout of an arrow, a text label and a tips label, adds it as a
 * full-width child, then applies XML attributes. setChecked drives the visible state: the arrow
 * shows and the text takes the checked color only when checked.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.LabelTextView;
import com.meizu.flyme.find.R;


public class MzCheckedTextView extends LinearLayout {
    private ImageView arrowView;
    private LabelTextView tipsView;
    private TextView textView;
    private int checkedColor = Color.BLACK;

    public MzCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and then added, so the row's LayoutParams come from addView.
        View view = View.inflate(getContext(), R.layout.layout_checked_textview, null);
        view.setBackgroundResource(R.drawable.sensitive_permission_item_bg);
        arrowView = view.findViewById(R.id.checked_arrow);
        tipsView = view.findViewById(R.id.checked_tips);
        textView = view.findViewById(R.id.checked_text);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MzCheckedTextView);
        // Attribute indices: 1 text, 2 checked, 3 checked color, 4 tips text, 5 tips visibility.
        boolean checked = a.getBoolean(2, false);
        boolean showTips = a.getBoolean(5, false);
        checkedColor = a.getColor(3, Color.BLACK);
        String text = a.getString(1);
        String tips = a.getString(4);
        a.recycle();
        tipsView.setText(tips);
        // The tips background is a fixed color parsed from a hex string, not an attribute.
        tipsView.setBackgroundColor(Color.parseColor("#1368FB"));
        tipsView.setVisibility(showTips ? VISIBLE : GONE);
        textView.setText(text);
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        // Alpha follows isEnabled() at the moment of the call, so a later enabled change shows
        // only after setChecked runs again.
        if (isEnabled()) {
            arrowView.setAlpha(1.0f);
            textView.setAlpha(1.0f);
            tipsView.setAlpha(1.0f);
        } else {
            arrowView.setAlpha(0.25f);
            textView.setAlpha(0.25f);
            tipsView.setAlpha(0.25f);
        }
        arrowView.setVisibility(checked ? VISIBLE : GONE);
        // Unchecked text always returns to black, whatever color it had before.
        textView.setTextColor(checked ? checkedColor : Color.BLACK);
    }

    public void setCheckedTitle(String title) {
        textView.setText(title);
    }
}
