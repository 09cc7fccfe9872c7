package flyme.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the Flyme support library's ActionBar: each call goes to the platform action bar of
 * its activity, and does nothing where the activity has none.
 */
public class ActionBar {
    private final Activity mActivity;
    private b_2 mItemsCallback;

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

    /**
     * setHomeButtonEnabled: the photo screens turn it off with the up arrow, close through an
     * action item of their own and then set a title, which stays shown.
     */
    public void c(boolean enabled) {
        if (bar() != null) bar().setHomeButtonEnabled(enabled);
    }

    /** setDisplayShowTitleEnabled. */
    public void e(boolean enabled) {
        if (bar() != null) bar().setDisplayShowTitleEnabled(enabled);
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
        e(enabled);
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

    /**
     * Turns on or off the bar's two action items, which {@code callback} fills by index (0, 1);
     * they go into the options menu, and their clicks reach onOptionsItemSelected.
     */
    public void a(boolean enabled, b_2 callback) {
        mItemsCallback = enabled ? callback : null;
        mActivity.invalidateOptionsMenu();
    }

    /** Adds the action items that {@link #a(boolean, b_2)} asked for to the options menu. */
    boolean addItems(Menu menu) {
        if (mItemsCallback == null) {
            return false;
        }
        for (int index = 0; index < 2; index++) {
            a_2 item = new a_2();
            mItemsCallback.a(index, item);
            MenuItem menuItem = menu.add(Menu.NONE, item.mId, index, item.mTitle);
            if (item.mIcon != null) {
                menuItem.setIcon(item.mIcon);
            }
            menuItem.setVisible(item.mVisible);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /** Fills the action item at an index. */
    public interface b_2 {
        void a(int index, a_2 item);
    }

    /** An action item of the bar. */
    public static class a_2 {
        int mId = Menu.NONE;
        Drawable mIcon;
        CharSequence mTitle;
        boolean mVisible = true;

        /** The item id that onOptionsItemSelected receives. */
        public a_2 a(int id) {
            mId = id;
            return this;
        }

        /** The icon. */
        public a_2 a(Drawable icon) {
            mIcon = icon;
            return this;
        }

        /** The title. */
        public a_2 a(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** Shown or not. */
        public a_2 a(boolean visible) {
            mVisible = visible;
            return this;
        }
    }
}
