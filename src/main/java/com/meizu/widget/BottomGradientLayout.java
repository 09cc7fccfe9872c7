/*
 * A vertical strip that inflates a fixed layout holding a gradient view, a title and an action
 * view. It takes the title text and a gradient switch from XML attributes, enables or disables all
 * parts together, sends title clicks to one listener, and recomputes the gradient height at
 * inflation and on each configuration change.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;

public class BottomGradientLayout extends LinearLayout{
    private View gradientView;
    private TextView titleView;
    private View actionView;
    private String title = "";
    private boolean gradientEnabled;

    /**
     * Delegates with null attributes, so the title stays "" and gradientEnabled stays false,
     * giving the solid-colour background.
     */
    public BottomGradientLayout (Context context) {
        this(context, null);
    }

    public BottomGradientLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initLayout(context);
    }

    public BottomGradientLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        readAttributes(context, attrs);
        initLayout(context);
    }


    /**
     * With attributes present, a missing gradient attribute defaults to true; without attributes
     * the field defaults are kept.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomGradientLayout);
            title = typedArray.getString(0);
            gradientEnabled = typedArray.getBoolean(1, true);
            typedArray.recycle();
        }
    }

    /**
     * readAttributes must run first, because the title and gradientEnabled are used here.
     */
    private void initLayout(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.ar, this);
        gradientView = view.findViewById(R.id.g0);
        titleView = (TextView)view.findViewById(R.id.g2);
        actionView = view.findViewById(R.id.g1);
        titleView.setText(title);
        updateGradientHeight();
        if(!gradientEnabled){
            gradientView.setBackgroundColor(getResources().getColor(R.color.hi));
        }
    }

    public void setGradientLayoutEnable(boolean enable){
        titleView.setEnabled(enable);
        actionView.setEnabled(enable);
        setEnabled(enable);
    }

    /**
     * Only the title view receives clicks; the action view is not wired to this listener.
     */
    public void setOnClickGradientLayoutListener(OnClickListener listener){
        titleView.setOnClickListener(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGradientHeight();
    }

    /**
     * The null guard covers a call before initLayout has found the view. Both outcomes of the
     * inner check set the height to R.dimen.qi, so only the outer check changes the result.
     */
    private void updateGradientHeight(){
        if (gradientView == null) {
            return;
        }
        if (com.meizu.common.util.a_2.d()) {
            boolean withNaviAndExStatus = com.meizu.common.util.a_2.a(getContext());
            ViewGroup.LayoutParams lp = gradientView.getLayoutParams();
            if(withNaviAndExStatus){
                lp.height = getResources().getDimensionPixelSize(R.dimen.qi);
                gradientView.setLayoutParams(lp);
            }else{
                lp.height = getResources().getDimensionPixelSize(R.dimen.qi);
                gradientView.setLayoutParams(lp);

            }
        }
    }
}
