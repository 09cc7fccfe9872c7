/*
 * Persists alarm bookkeeping in the private "sp_alarm" preferences: a first-run flag, the last
 * alarm time stamp in milliseconds and a count stored under "open_net_operate_count". Every
 * accessor reopens the preferences from the Context it is given, so callers need no setup beyond
 * getInstance. checkDailyReset ties the stamp and the count together, and AlarmScheduler reads the
 * same stamp to place the next alarm.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPrefs {

    private SharedPreferences prefs;
    private static AlarmPrefs instance = null;

    private AlarmPrefs() {

    }

    public boolean isFirstRunning(Context context) {
        prefs = context.getSharedPreferences("sp_alarm", context.MODE_PRIVATE);
        return prefs.getBoolean("is_first_running", false);
    }

    public synchronized void setFirstRunning(Context context, boolean isFirstRunning) {
        prefs = context.getSharedPreferences("sp_alarm", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_first_running", isFirstRunning);
        editor.apply();
    }

    /**
     * Compares absolute distance, so a stored stamp more than a day ahead of now also resets. A
     * stored 0 gives a gap far beyond 86,400,000 ms, so the first call stamps now and zeroes the
     * count.
     */
    public static void checkDailyReset(Context context) {
        long time = AlarmPrefs.getInstance().getAlarmTime(context);
        if (Math.abs(System.currentTimeMillis() - time) >= 1000 * 60 * 60 * 24) {
            // The reset moment becomes the new base, so the next reset comes a day after this call
            // rather than a day after the old stamp.
            AlarmPrefs.getInstance().setAlarmTime(context, System.currentTimeMillis());
            AlarmPrefs.getInstance().setOpenNetOperateCount(context, 0);
        }
    }

    public synchronized void setAlarmTime(Context context, long time) {
        prefs = context.getSharedPreferences("sp_alarm", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sp_alarm_time", time);
        editor.apply();
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public static AlarmPrefs getInstance() {
        if (instance == null) {
            instance = new AlarmPrefs();
        }
        return instance;
    }

    public long getAlarmTime(Context context) {
        prefs = context.getSharedPreferences("sp_alarm", context.MODE_PRIVATE);
        // 0 is the value computeAlarmTime treats as never set.
        return prefs.getLong("sp_alarm_time", 0);
    }

    public synchronized void setOpenNetOperateCount(Context context, int count) {
        prefs = context.getSharedPreferences("sp_alarm", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("open_net_operate_count", count);
        editor.apply();
    }

    /**
     * Returns 0 until a count is stored, the same value checkDailyReset resets to.
     */
    public int getOpenNetOperateCount(Context context) {
        prefs = context.getSharedPreferences("sp_alarm", context.MODE_PRIVATE);
        return prefs.getInt("open_net_operate_count", 0);
    }
}
