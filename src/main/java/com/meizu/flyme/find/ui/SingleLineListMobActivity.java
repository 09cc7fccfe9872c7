/*
 * Adds page statistics to single-line list screens: onStart opens and onStop closes an event named
 * "page_" plus the lowercased runtime class name, so each subclass reports under its own name.
 */
package com.meizu.flyme.find.ui;

import com.meizu.flyme.find.util.StatsTracker;

import java.util.Locale;

public abstract class SingleLineListMobActivity extends SingleLineListActivity {
    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.getInstance(getApplicationContext()).trackEvent("page_" + getClass().getSimpleName().toLowerCase(Locale.CHINA));
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(getApplicationContext()).trackEventEnd("page_" + getClass().getSimpleName().toLowerCase(Locale.CHINA));
    }
}
