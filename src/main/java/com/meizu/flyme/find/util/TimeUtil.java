/*
 * Formats timestamps for display. formatTimeStampString picks a pattern by how recent the time is,
 * formateRelativeTimeStampString gives plural "N units ago" strings, and format calls the first.
 * The absolute formatter caches the start of the current local day in static fields. It rebuilds
 * that cache only when the current time falls outside the cached 24-hour window.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;

import com.meizu.flyme.find.R;

public class TimeUtil {
    public static final int SECOND_TO_MS = 1000;
    public static final int MINUTE_TO_MS = 60 * 1000;
    public static final int HOUR_TO_MS   = 60 * MINUTE_TO_MS;
    /**
     * 86,400,000 still fits in an int.
     */
    public static final int DAY_TO_MS    = 24 * HOUR_TO_MS;

    /**
     * Start of the cached day in milliseconds; NowTimeLast is the Time it was computed from.
     */
    private static long NowMillisLast = 0;
    private static Time NowTimeLast;

    public static String formatTimeStampString(Context context, long when) {
        Time then = new Time();
        then.set(when);
        Long timestamp = System.currentTimeMillis();
        boolean inNowMillis = false;
        if (NowTimeLast == null) {
            inNowMillis = false;
        } else {
            // The cache is valid for the span [NowMillisLast, NowMillisLast + 24h).
            if (timestamp >= NowMillisLast && timestamp < NowMillisLast+DAY_TO_MS)
                inNowMillis = true;
            else
                inNowMillis = false;
        }

        if (!inNowMillis) {
            NowTimeLast = new Time();
            NowTimeLast.set(timestamp);
            // At 14:30:15 this subtracts 52,215,000 ms. Time drops sub-second milliseconds, so the
            // result is midnight plus those leftover milliseconds.
            NowMillisLast = timestamp - (NowTimeLast.hour*HOUR_TO_MS + NowTimeLast.minute*MINUTE_TO_MS + NowTimeLast.second*SECOND_TO_MS);
        }

        Time now = NowTimeLast;

        // Year day of the first day of the current week
        int firstDayOfWeekDay = now.yearDay - now.weekDay;

        boolean before = then.year <= now.year;
        // Later days of this year are excluded, so future times fall through to the year pattern.
        boolean thisYear = now.year == then.year && then.yearDay <= now.yearDay;
        boolean today = thisYear && then.yearDay == now.yearDay;
        // Covers earlier days since Sunday; today is caught first.
        boolean thisWeek = thisYear && then.yearDay >= firstDayOfWeekDay
                && then.yearDay < now.yearDay;

        Resources res = context.getResources();
        String formattedDate = null;
        if (today) {// today
            formattedDate = then.format(res.getString(R.string.hour_minute));
        } else if (thisWeek) { // this week
            formattedDate = then
                    .format(res.getString(R.string.week_hour_minute));
        } else if (thisYear) { // this year
            formattedDate = then
                    .format(res.getString(R.string.month_day_hour_minute));
        } else if (before) {
            formattedDate = then
                    .format(res.getString(R.string.year_month_day_hour_minute));
        }
        // Null when the time lies in a later year.
        return formattedDate;
    }

    public static String formateRelativeTimeStampString(Context context, long when) {
        long time = System.currentTimeMillis();;
        long offtime = time - when;
        String result = "";
        // Future timestamps give an empty string.
        if (offtime < 0) {
            return result;
        }
        // For example, 3,725,000 ms gives second 5, minute 2, hour 1 and day 0, so "hour" is
        // chosen with count 1.
        int second =(int) ((offtime % MINUTE_TO_MS) / SECOND_TO_MS);
        int minute = (int) ((offtime % HOUR_TO_MS ) / MINUTE_TO_MS);
        int hour =  (int) ((offtime % DAY_TO_MS) / HOUR_TO_MS);
        int day =  (int) (offtime / DAY_TO_MS);
        Resources res = context.getResources();
        // Only the largest unit that is not zero is shown.
        if (day > 0) {
            result = res.getQuantityString(R.plurals.dayN_ago, day, day);
        } else if (hour > 0) {
            result = res.getQuantityString(R.plurals.hourN_ago, hour, hour);
        } else if (minute > 0) {
            result = res.getQuantityString(R.plurals.minuteN_ago, minute, minute);
        } else {
            result = res.getQuantityString(R.plurals.secondN_ago, second, second);
        }
        return result;
    }

    public static String format(Context context, long when) {
        return formatTimeStampString(context, when);
    }
}
