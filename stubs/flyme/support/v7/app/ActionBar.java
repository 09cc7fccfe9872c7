package flyme.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the Flyme support library's ActionBar: each call goes to the platform action bar of
 * its activity, and does nothing where the activity has none.
 */
public class ActionBar {
    private final Activity mActivity;

    ActionBar(Activity activity) {
        mActivity = activity;
    }

    private android.app.ActionBar bar() {
        return mActivity.getActionBar();
    }

    /** setDisplayShowHomeEnabled. */
    public void a(boolean enabled) {
        if (bar() != null) bar().setDisplayShowHomeEnabled(enabled);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void b(boolean enabled) {
        if (bar() != null) bar().setDisplayHomeAsUpEnabled(enabled);
    }

    /** setDisplayShowTitleEnabled. */
    public void c(boolean enabled) {
        if (bar() != null) bar().setDisplayShowTitleEnabled(enabled);
    }

    /** setDisplayShowTitleEnabled. */
    public void e(boolean enabled) {
        c(enabled);
    }

    /** setTitle. */
    public void a(CharSequence title) {
        if (bar() != null) bar().setTitle(title);
    }

    /** setTitle from a string resource. */
    public void b(int resId) {
        if (bar() != null) bar().setTitle(resId);
    }

    /** setHomeAsUpIndicator; null clears it. */
    public void a(Drawable indicator) {
        if (bar() != null) bar().setHomeAsUpIndicator(indicator);
    }

    /** show. */
    public void c() {
        if (bar() != null) bar().show();
    }

    /** hide. */
    public void d() {
        if (bar() != null) bar().hide();
    }

    /** isShowing. */
    public boolean e() {
        return bar() != null && bar().isShowing();
    }

    /** show, animated over the given time. */
    public void d(int durationMs) {
        c();
    }

    /** hide, animated over the given time. */
    public void e(int durationMs) {
        d();
    }

    /** hide (newer name). */
    public void m() {
        d();
    }

    /** show (newer name). */
    public void K() {
        c();
    }

    /** setDisplayShowHomeEnabled (newer name). */
    public void y(boolean enabled) {
        a(enabled);
    }

    /** setDisplayShowTitleEnabled (newer name). */
    public void C(boolean enabled) {
        c(enabled);
    }

    /** setHomeAsUpIndicator (newer name). */
    public void s(Drawable indicator) {
        a(indicator);
    }

    /** The display mode: the platform bar has one mode only. */
    public void I(int mode) {
    }

    /** setCustomView. */
    public void t(View view) {
        if (bar() != null) {
            bar().setDisplayShowCustomEnabled(view != null);
            bar().setCustomView(view);
        }
    }
}
