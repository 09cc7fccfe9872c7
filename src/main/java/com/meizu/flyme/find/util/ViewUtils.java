/*
 * View helpers for enabled state and for the background of views whose parent is a GradientLayout.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.meizu.common.widget.GradientLayout;
import com.meizu.flyme.find.R;

public class ViewUtils {

    public static void setViewEnabledAlpha(View view, boolean enable){
        if(enable){
            view.setEnabled(true);
            view.setAlpha(1.0f);
        } else {
            view.setEnabled(false);
            // Disabled views are dimmed to 20% opacity; enabling restores full opacity.
            view.setAlpha(0.2f);
        }
    }

    public static void resetBackgroundGradient(Context context, View view) {
        int color = context.getResources().getColor(R.color.a3);
        // Removes the view's own background; a GradientLayout parent then gets its left color from
        // a color resource.
        view.setBackgroundDrawable(null);
        ViewParent parent = view.getParent();
        if (parent instanceof GradientLayout) {
            GradientLayout layout = (GradientLayout) parent;
            layout.setLeftColor(color);
        }
    }

    public static void setEnabledWithGradient(View view, boolean enable) {
        view.setEnabled(enable);
        ViewParent parent = view.getParent();
        // The enabled state is mirrored onto a GradientLayout parent; any other parent is left
        // alone.
        if (parent instanceof GradientLayout) {
            GradientLayout layout = (GradientLayout) parent;
            layout.setEnabled(enable);
        }
    }
}
