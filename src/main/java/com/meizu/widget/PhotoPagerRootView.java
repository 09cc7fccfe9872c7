/*
 * A RelativeLayout that logs its layout bounds and measured size. After each layout, if its
 * pager_content child is not shown, that child is laid out again at this view's own bounds shifted
 * left by this view's on-screen x position.
 */
package com.meizu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.meizu.flyme.find.R;

public class PhotoPagerRootView extends RelativeLayout {
    /**
     * Allocated once and refilled by getLocationOnScreen on every layout, with x at index 0 and y
     * at index 1.
     */
    int[] screenLocation;

    public PhotoPagerRootView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.screenLocation = new int[2];
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        getLocationOnScreen(this.screenLocation);
        // Example: with this view at screen x 200 and l=0, r=1080, the offset is -200 and the
        // hidden child is placed from -200 to 880.
        int i5 = -this.screenLocation[0];
        StringBuilder sb = new StringBuilder();
        sb.append("onLayout: changed=");
        sb.append(z);
        sb.append(" l=");
        sb.append(i);
        sb.append(", t=");
        sb.append(i2);
        sb.append(", r=");
        sb.append(i3);
        sb.append(", b=");
        sb.append(i4);
        sb.append("; offsetX=");
        sb.append(i5);
        Log.i("PhotoPagerRootView", sb.toString());
        // The layout must contain pager_content, since the result is used without a null check.
        View findViewById = findViewById(R.id.pager_content);
        // Shift the hidden pager content back by this view's on-screen x offset
        if (!findViewById.isShown()) {
            findViewById.layout(i + i5, i2, i3 + i5, i4);
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        StringBuilder sb = new StringBuilder();
        sb.append("w=");
        sb.append(getMeasuredWidth());
        sb.append(", h=");
        sb.append(getMeasuredHeight());
        Log.i("PhotoPagerRootView", sb.toString());
    }
}
