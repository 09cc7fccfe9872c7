/*
 * Configured like a builder with action and onFailure, then run executes synchronously on the
 * caller's thread.
 */
package h7;

import android.util.Log;

/** Runs an action now; if it throws, logs it and runs the failure action instead. */
public class TaskRunner {
    private static final String TAG = "TaskRunner";
    private Runnable action;
    private Runnable failure;

    public TaskRunner action(Runnable action) {
        this.action = action;
        return this;
    }

    public TaskRunner onFailure(Runnable failure) {
        this.failure = failure;
        return this;
    }

    public void run() {
        // Without an action, nothing runs, not even the failure action.
        if (action == null) {
            return;
        }
        try {
            action.run();
        } catch (RuntimeException e) {
            Log.w(TAG, "action failed", e);
            if (failure != null) {
                failure.run();
            }
        }
    }
}
