package flyme.support.v7.app;

import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Flyme support library's AppCompatActivity, which can't be had: an androidx
 * FragmentActivity whose action bar is the Flyme ActionBar over the platform one.
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public ActionBar getSupportActionBar() {
        if (mActionBar == null) {
            mActionBar = new ActionBar(this);
        }
        return mActionBar;
    }

    /** getSupportActionBar under its obfuscated name. */
    public ActionBar f() {
        return getSupportActionBar();
    }

    /** The overridable up handler. */
    public boolean d() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return d();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean added = getSupportActionBar().addItems(menu);
        return super.onCreateOptionsMenu(menu) || added;
    }
}
