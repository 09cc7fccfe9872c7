/*
 * Keeps three values in the one private preferences file "sp_alarm": the last alarm timestamp, a
 * first-running flag and a count of open-network operations. Callers reach the one shared instance
 * through getNetAlarmHelper and pass a Context to every call. Each getter and setter reopens the
 * file and stores it in mSharedPreferences, so no setup call has to come first. Setters are
 * synchronized and write with commit, which finishes the write before returning.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class stores the last alarm time, the first running
 * flag and the count of open network operations.
 */
public class OpenNetAlarmHelper {

    private static   final String SP_ALARM                   = "sp_alarm";
    private static   final String SP_ALARM_TIME              = "sp_alarm_time";
    private static   final String SP_OPERATE_OPEN_NET_COUNT  = "open_net_operate_count";
    private static   final String SP_IF_FIRST_RUNNING        = "is_first_running";

    /**
     * Created on the first call to getNetAlarmHelper and reused by every later call.
     */
    private static OpenNetAlarmHelper mNetAlarmHelper = null;
    /**
     * Reassigned by every method, so it only holds whatever file the latest call opened.
     */
    private SharedPreferences mSharedPreferences;

    private OpenNetAlarmHelper() {
    }

    /**
     * Bounds offered to callers for the count; setOpenNetOperateCount stores whatever int it is
     * given.
     */
    public static final int SP_OPERATE_OPEN_NET_MIN_COUNT   = 0;
    public static final int SP_OPERATE_OPEN_NET_MAX_COUNT   = 10;

    public static OpenNetAlarmHelper getNetAlarmHelper() {

        if (mNetAlarmHelper == null) {

            mNetAlarmHelper = new OpenNetAlarmHelper();
        }
        return mNetAlarmHelper;
    }

    // last alarm time
    public long getLastAlarmTime(Context context) {

        mSharedPreferences = context.getSharedPreferences(SP_ALARM, Context.MODE_PRIVATE);
        // Reads 0 when no alarm time has been stored yet.
        return mSharedPreferences.getLong(SP_ALARM_TIME,0);
    }

    public synchronized void setLastAlarmTime(Context context, long alarmTime) {

        mSharedPreferences = context.getSharedPreferences(SP_ALARM,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(SP_ALARM_TIME,alarmTime);
        // commit writes to disk before returning, so a getter called right after sees the new
        // value.
        editor.commit();
    }

    // if is first time running this app
    public boolean isFirstRunning(Context context) {

        mSharedPreferences = context.getSharedPreferences(SP_ALARM, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as not first-running until true is stored.
        return mSharedPreferences.getBoolean(SP_IF_FIRST_RUNNING,false);
    }

    public synchronized void setFirstRunningFlag(Context context, boolean firstRunningFlag) {

        mSharedPreferences = context.getSharedPreferences(SP_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(SP_IF_FIRST_RUNNING, firstRunningFlag);
        editor.commit();
    }

    // count of open network operations
    public int getOpenNetOperateCount(Context context) {

        mSharedPreferences = context.getSharedPreferences(SP_ALARM, Context.MODE_PRIVATE);
        // Defaults to 0, the same as SP_OPERATE_OPEN_NET_MIN_COUNT.
        return mSharedPreferences.getInt(SP_OPERATE_OPEN_NET_COUNT,0);
    }

    public synchronized void setOpenNetOperateCount(Context context, int operateCount) {

        mSharedPreferences = context.getSharedPreferences(SP_ALARM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SP_OPERATE_OPEN_NET_COUNT, operateCount);
        editor.commit();
    }
}
