/*
 * Keeps a static list of activities that were created and not yet destroyed, so that finishAll can
 * end them all. register must run once, early in the Application, to see every activity; a second
 * call would add each activity twice. The list is static, so every instance shares it.
 */
package v7;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Tracks the app's live activities, so that leaving the app can finish them all. */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds strong references until onActivityDestroyed removes them.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    /** Starts tracking the application's activities. */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new AppManager());
    }

    /** Finishes every tracked activity. */
    public static void finishAll() {
        // The loop runs over a copy, so changes to the list during finishing cannot disturb it.
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared at once, so the later onActivityDestroyed calls find nothing to
        // remove.
        sActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
