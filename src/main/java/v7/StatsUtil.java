/*
 * Passes stats events on to StatsTracker. The static methods use its calls that take a context,
 * while getTracker wraps its instance so callers can send several events with parameters.
 */
package v7;

import android.content.Context;

import com.meizu.flyme.find.util.StatsTracker;

import java.util.Map;

/** The cards' names for the StatsTracker calls. */
public class StatsUtil {

    public static Tracker getTracker(Context context) {
        return new Tracker(StatsTracker.getInstance(context));
    }

    public static void recordEvent(Context context, String event, String value) {
        StatsTracker.trackValueWithContext(context, event, value);
    }

    public static void recordEventWithParams(Context context, String event, Map<String, String> params) {
        StatsTracker.trackParamsWithContext(context, event, params);
    }

    public static class Tracker {
        private final StatsTracker tracker;

        /**
         * Package-private, so trackers come only from getTracker.
         */
        Tracker(StatsTracker tracker) {
            this.tracker = tracker;
        }

        public void track(String event, Map<String, String> params) {
            tracker.trackParams(event, params);
        }
    }
}
