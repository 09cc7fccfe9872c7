/*
 * Paragraph row that inflates a number label, a title, detail text and an icon slot into itself.
 * These are filled either from XML attributes at construction or later through setContent. A title
 * that starts with digits and a dot is split, so the digits show in the number label and the rest
 * in the title.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;

public class ParagraphLayout extends RelativeLayout {

    private TextView numberView;
    private TextView titleView;
    private TextView detailView;
    private FrameLayout iconContainer;

    public ParagraphLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ParagraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ParagraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called by every constructor; without attrs the views stay empty until setContent runs.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.ba, this);

        numberView = (TextView) view.findViewById(R.id.h_);
        titleView = (TextView) view.findViewById(R.id.g4);
        detailView = (TextView) view.findViewById(R.id.ha);
        iconContainer = (FrameLayout) view.findViewById(R.id.hb);

        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.ParagraphLayout);
            // Styleable indexes 0, 1 and 2 are read as title, detail and icon layout; an absent
            // icon yields 0, which setContent treats as no icon.
            String title = array.getString(0);
            String detail = array.getString(1);
            int iconRes = array.getResourceId(2, 0);
            array.recycle();
            setContent(title, detail, iconRes);
        }
    }

    public void setContent(String title, String detail, int icon) {
        if ( !TextUtils.isEmpty(detail)) {
            detailView.setText(detail);
            detailView.setVisibility(VISIBLE);
        }else {
            detailView.setVisibility(GONE);
        }

        // icon is a layout resource inflated into the container, not a drawable; an id of zero or
        // less hides the container.
        if (icon > 0) {
            LayoutInflater.from(getContext()).inflate(icon, iconContainer);
            iconContainer.setVisibility(VISIBLE);
        }else {
            iconContainer.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(title)) {
            numberView.setText("");
            titleView.setText(title);
        } else {
            // Example: "3. Open settings" has its dot at index 1 and prefix "3", so the number
            // shows "3. " and the title "Open settings"; "v1.2" fails the digits check and stays
            // whole, and a leading dot (index 0) is never split.
            int index = title.indexOf(".");
            if (index > 0 && index < title.length() && TextUtils.isDigitsOnly(title.substring(0, index).trim())) {
                numberView.setText(title.substring(0, index).trim()+". ");
                titleView.setText(title.substring(index+1).trim());
            } else {
                numberView.setText("");
                titleView.setText(title);
            }
        }
    }
}
