/*
 * Adjusts the platform ActionBar for Flyme, mostly through reflection. When a call fails, it
 * prints a stack trace instead of throwing. checkIsSmartBar decides whether initActionBar's setup
 * runs, and that setup then installs the custom back drawable. The other helpers strip, reset or
 * restyle the bar on their own.
 */
package com.meizu.flyme.find.reflect;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.common.util.ResourceUtils;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util2.Reflection;
import com.meizu.flyme.find.util.SmartBarPaddingUtil;

import org.joor.Reflect;

public class ActionBarProxy {

	public static boolean checkIsSmartBar() {

		// Stays false unless a lookup returns true. Any exception is printed and leaves false, for
		// example where neither method exists.
		boolean hasSmartBar = false;
		try {
			hasSmartBar = (Boolean) Reflection.invokeStaticMethod("android.os.Build", "hasSmartBar", null, new Object[0]);
			// BuildExt is only consulted after android.os.Build reports no SmartBar.
			if (!hasSmartBar) {

				try {
					hasSmartBar = (Boolean) Reflection.invokeStaticMethod("android.os.BuildExt", "hasSmartBar", null, new Object[0]);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasSmartBar;
	}
	/**
	 * Sets up the action bar on devices with a SmartBar.
	 */
	public static void initActionBar(Activity activity){
		// Needs an SDK level above 11; on older levels the method does nothing.
		if (Build.VERSION.SDK_INT > 11){
			boolean hasSmartBar = checkIsSmartBar();
			if (hasSmartBar) {
				ActionBar actionBar = activity.getActionBar();
			    actionBar.setDisplayHomeAsUpEnabled(true);
			    actionBar.setDisplayShowTitleEnabled(true);
			    setActionBarBackButton(activity);
			}
		}
	}
	/**
	 * Sets the SmartBar back button drawable.
	 */
	public static void setActionBarBackButton(Activity activity) {

		try {
			// Calls the vendor method setBackButtonDrawable(Drawable) by reflection. Where that
			// method is absent, the exception is printed and nothing else changes.
			Reflection.invokeMethod(activity.getActionBar(), "setBackButtonDrawable", new Class[]{Drawable.class},
					new Object[]{activity.getResources().getDrawable(R.drawable.mz_ic_sb_back)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  隐藏换主题时出现的多余白条
	 */
	public static void hideTopBar(ActionBar mActionBar){
		 if (mActionBar!=null) {
			 // Don't show any widget in actionBar
			 mActionBar.setDisplayOptions(0);
			 // Hide the top small white bar in Flyme
			 setActionBarViewCollapsable(mActionBar, true);
		 }
	}
	/**
	 *  隐藏换主题时出现的多余白条
	 */
	private static void setActionBarViewCollapsable(ActionBar mActionBar, boolean bl) {

		try {
			// jOOR wraps reflective failures in its unchecked ReflectException, and the catch
			// below absorbs it too. A stock ActionBar is therefore left as it is.
			Reflect.on(mActionBar).call("setActionBarViewCollapsable", Boolean.valueOf(bl));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 重置actionBar */
	public static void setActionBarTitleSelectDevices(Activity activity){
		// Undoes the up arrow that initActionBar turns on, while the title and the custom view
		// stay shown.
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	public static void setActionBarBackground(Activity activity){
		if(activity != null){
			ActionBar actionBar = activity.getActionBar();
			// The split background is the bar's bottom strip, taken here from the SmartBar theme
			// resource. A null activity is ignored.
			actionBar.setSplitBackgroundDrawable(ResourceUtils.getSmartBarBackground(activity));
		}
	}
    public static void setupFakeActionBar(Context context, View actionbar) {
        if (actionbar != null) {
            // The view must already carry layout params, because the height is written straight
            // into that object.
            ViewGroup.LayoutParams params = actionbar.getLayoutParams();
            params.height = SmartBarPaddingUtil.getActionBarStatusBarHeight(context);
            Drawable titleBg = ResourceUtils.getTitleBarBackground(context,
                     context.getResources().getColor(R.color.mz_theme_color_dodgerblue));
            actionbar.setBackgroundDrawable(titleBg);
        }
    }
}
