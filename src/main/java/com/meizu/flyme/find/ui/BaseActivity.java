/*
 * Common base for the app's screens: it applies an optional theme and status-bar styling at
 * creation, pads bars below the system bar, and routes Back through an overridable hook.
 * Subclasses override getThemeResId and handleBackPress to customise these, and call
 * setupActionBar and applyTopPadding from their own onCreate.
 */
package com.meizu.flyme.find.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.common.util.e;
import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.flyme.find.util.StatusBarHelper;
import com.meizu.flyme.find.util.SystemBarUtils;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place before any views are
        // created.
        if (getThemeResId() != 0) {
            setTheme(getThemeResId());
        }
        super.onCreate(savedInstanceState);
        StatusBarHelper.setLightStatusBar(getWindow(),true);
        e.a(getWindow(), Color.WHITE);
    }

    protected void applyTopPadding(ViewGroup bar) {
        if (bar != null) {
            // Above Jelly Bean SystemBarUtils adds the padding; on older versions the bar only
            // stops clipping to its padding. A null bar is ignored.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                SystemBarUtils.applyTopPadding(this, bar);
            } else {
                bar.setClipToPadding(false);
            }
        }
    }

    protected void setViewContainerPadding(View container) {
        // Views that are not ViewGroups are ignored.
        if (container instanceof ViewGroup) {
            applyTopPadding((ViewGroup) container);
        }
    }

    protected void setupFakeActionBar(View actionBar) {
        ActionBarProxy.setupFakeActionBar(this, actionBar);
    }

    public ActionBar getActionBarCompat() {
        return f();
    }

    protected void setHomeAsUpEnabled() {
        f().b(true);
    }

    /** The theme set before the screen is created; 0 keeps the manifest's. */
    public int getThemeResId() {
        return 0;
    }

    /** Returns true when the screen has handled Back itself. */
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default Back handling runs only when the hook returns false.
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    /** Back from the action bar's compat path; screens that take Back themselves override it. */
    protected void onBackPressedCompat() {
    }

    protected void setupActionBar() {
        f().a(false);
        f().b(true);
        f().e(true);
    }

    protected void clearHomeIcon() {
        ActionBar actionBar = f();
        if (actionBar != null) {
            actionBar.a((Drawable) null);
        }
    }

    @Override
    public boolean d() {
        // Finishes the activity before delegating to the superclass's d() and returning its
        // result.
        finish();
        return super.d();
    }
}
