/*
 * Ends the process after a 250 ms grace period that can be called off: both exit methods clear the
 * live flag and post a delayed check, and a setAppLive(true) in between cancels the exit and
 * records an "exit_intercept" stats event instead.
 */
package com.meizu.flyme.find.util;

import android.os.Handler;
import android.os.Process;

import com.meizu.flyme.find.log.LogHelper;

public class AppExitHelper {
    private static boolean appLive = false;

    public static void setAppLive(boolean isAppLive) {
        appLive = isAppLive;
    }

    public static void exitAppByKill() {
        setAppLive(false);
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appLive) {
                    LogHelper.logDebug("app is live, cancel exit.");
                    StatsTracker.trackValueStatic("exit_intercept", "");
                } else {
                    Process.killProcess(Process.myPid());
                }
            }
        }, 250);
    }

    public static void exitAppBySystemExit() {
        setAppLive(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appLive) {
                    LogHelper.logDebug("app is live, cancel exit.");
                    StatsTracker.trackValueStatic("exit_intercept", "");
                } else {
                    System.exit(0);
                }
            }
        }, 250);
    }
}
