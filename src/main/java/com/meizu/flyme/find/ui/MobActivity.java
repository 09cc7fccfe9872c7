/*
 * Pairs StatsTracker start and end events with onStart and onStop, so a subclass screen's visible
 * time is tracked. The fixed locale keeps the lowercased name the same on every device, for
 * example FooActivity becomes page_fooactivity.
 */
package com.meizu.flyme.find.ui;

import com.meizu.flyme.find.util.StatsTracker;

import java.util.Locale;

/**
 * A screen whose visits are counted as the page "page_" + its lowercased class name.
 */
public class MobActivity extends BaseActivity {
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
