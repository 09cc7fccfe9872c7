/*
 * Arms one wake-up alarm that broadcasts a fixed action, timed one period after the stamp kept by
 * AlarmPrefs; scheduling again replaces the earlier alarm.
 */
package com.meizu.flyme.find.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    protected static void scheduleAlarm(Context context, long period) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel matches the new PendingIntent because both use the same action and request
        // code 0, so at most one such alarm is pending.
        am.cancel(createAlarmIntent(context));

        PendingIntent pi = createAlarmIntent(context);
        long time = computeAlarmTime(context, period);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent("com.meizu.flyme.find.alarm.operate");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pi;
    }

    /**
     * Example: stamp 1,000,000 and period 3,600,000 give 4,600,000; a stamp of 0 makes the period
     * count from now. The stamp itself is not updated here.
     */
    private static long computeAlarmTime(Context context, long period) {
        long scheduledTime = AlarmPrefs.getInstance().getAlarmTime(context);
        if (scheduledTime == 0) {
            scheduledTime = System.currentTimeMillis() + period;
        } else {
            scheduledTime += period;
        }

        return scheduledTime;
    }
}
