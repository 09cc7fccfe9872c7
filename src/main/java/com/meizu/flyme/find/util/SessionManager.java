/*
 * Keeps the time of the last user activity in a static field. Once ten minutes pass without
 * activity, it logs the account out, opens the login screen with a timeout flag and kills the
 * app's process.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.ui.LoginActivity;

public class SessionManager {
    private static long lastActivityTime = 0;

    public static boolean handleSessionTimeout(Context context) {
        if (isSessionExpired()) {
            AccountManager.getInstance(context).logout(context);

            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("timeout", true);
            intent.putExtra("username", AccountManager.getInstance(context).getUsername());
            context.startActivity(intent);

            Process.killProcess(Process.myPid());
            return true;
        }

        // Each check that has not expired counts as activity and restarts the ten-minute window.
        updateLastActivity();
        return false;
    }

    public static void updateLastActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    private static boolean isSessionExpired() {
        long now = System.currentTimeMillis();

        // A zero time is replaced by now, so the first check starts the clock rather than
        // expiring.
        lastActivityTime = lastActivityTime == 0 ? now : lastActivityTime;
        // 600000 ms is ten minutes; because of Math.abs, the session also expires when the clock
        // has moved back ten minutes or more.
        return Math.abs(now - lastActivityTime) >= 600000L;
    }
}
