/*
 * Registers a global-layout listener for each tracked view and, on every layout pass, compares the
 * view's visibility with the previous pass. Each change from hidden to shown sends one impression
 * event, named after the view's resource entry name, its class, or its numeric id.
 */
package h6;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meizu.flyme.find.util.StatsTracker;

/**
 * Records, through the usage stats, that a view was shown to the user: once, or each time it shows
 * again when repeat is set.
 */
public class ImpressionTracker {

    public void track(final View view, final boolean repeat) {
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // This state is per call and starts as false, so the first layout that finds the view
            // visible counts.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                boolean nowShown = view.isShown();
                // Only the change from hidden to shown counts; further layouts while the view
                // stays visible add nothing.
                if (nowShown && !shown) {
                    StatsTracker.getInstance(view.getContext()).trackEvent("impression_" + name(view));
                    if (!repeat) {
                        // Without repeat, the listener removes itself after the first event.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
                shown = nowShown;
            }
        });
    }

    private static String name(View view) {
        // A view with no id is named by its class, giving for example "impression_TextView".
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
