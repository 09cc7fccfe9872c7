/*
 * Turns timestamps into display strings: dates bucketed relative to today, elapsed time in the
 * largest whole unit, and EXIF capture dates as epoch milliseconds. The two date formatters share
 * a cached Time for now and the start of today, rebuilt only when the current time leaves that
 * day. Each date bucket picks a format string resource that Time.format fills in.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.text.format.Time;

import com.meizu.flyme.find.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Cached current time; its year, yearDay and weekDay are the reference for both date
     * formatters.
     */
    private static Time time;
    /**
     * Local midnight of the cached day in epoch milliseconds; zero until the first call.
     */
    private static long today = 0;

    public static String formatRelativeDate(Context context, long fileTime) {
        Time timeElaps = new Time();
        timeElaps.set(fileTime);

        Long now = System.currentTimeMillis();
        boolean isInOneDay = (time == null) ? false : now >= today && now < (today + 86400000);

        if (!isInOneDay) {
            time = new Time();
            time.set(now);
            // Subtracts the time of day to get today's midnight, e.g. at 14:30:15 that is 52215000
            // ms.
            today = now - (time.hour * 3600000 + time.minute * 60000 + time.second * 1000);
        }

        // Time.weekDay counts from Sunday as 0, so weeks start on Sunday, e.g. a Wednesday with
        // yearDay 100 gives 97.
        int weekFirstDay = time.yearDay - time.weekDay;
        int diffMaxiumInOneYear = time.yearDay - timeElaps.yearDay;
        // True for any year up to the current one; as the last bucket, it makes null possible only
        // for a later year.
        boolean editInAnotherYear = timeElaps.year <= time.year;
        boolean nowAndEditInOneYear = (time.year == timeElaps.year && timeElaps.yearDay <= time.yearDay);
        boolean todayEdit = (nowAndEditInOneYear && timeElaps.yearDay == time.yearDay);
        // Covers the week's first day up to yesterday within the same year, so early-January weeks
        // never match days of the previous year.
        boolean thisWeekEdit = (nowAndEditInOneYear && timeElaps.yearDay >= weekFirstDay && timeElaps.yearDay < time.yearDay);
        // Days 1 to 13 before today in the same year; this branch is reached only when the date is
        // not in this week.
        boolean recentWeekEdit = (nowAndEditInOneYear && diffMaxiumInOneYear > 0 && (diffMaxiumInOneYear < 14));

        Resources res = context.getResources();
        // Order matters: today, this week, last 14 days, this year, other years; the first match
        // wins.
        if (todayEdit) {
            return timeElaps.format(res.getString(R.string.ou));
        }
        if (thisWeekEdit) {
            return timeElaps.format(res.getString(R.string.ph));
        }
        if (recentWeekEdit) {
            return timeElaps.format(res.getString(R.string.o8));
        }
        if (nowAndEditInOneYear) {
            return timeElaps.format(res.getString(R.string.o7));
        }
        if (editInAnotherYear) {
            return timeElaps.format(res.getString(R.string.oe));
        }
        return null;
    }

    public static String formatDate(Context context, long fileTime) {
        Time timeElaps = new Time();
        timeElaps.set(fileTime);

        Long now = System.currentTimeMillis();
        boolean isInOneDay = (time == null) ? false : now >= today && now < (today + 86400000);

        if (!isInOneDay) {
            time = new Time();
            time.set(now);
            today = now - (time.hour * 3600000 + time.minute * 60000 + time.second * 1000);
        }

        int weekFirstDay = time.yearDay - time.weekDay;
        // Same buckets as formatRelativeDate but without the 14-day one, and other years use a
        // different format string.
        boolean editInAnotherYear = timeElaps.year <= time.year;
        boolean nowAndEditInOneYear = (time.year == timeElaps.year && timeElaps.yearDay <= time.yearDay);
        boolean todayEdit = (nowAndEditInOneYear && timeElaps.yearDay == time.yearDay);
        boolean thisWeekEdit = (nowAndEditInOneYear && timeElaps.yearDay >= weekFirstDay && timeElaps.yearDay < time.yearDay);

        Resources res = context.getResources();
        if (todayEdit) {
            return timeElaps.format(res.getString(R.string.ou));
        }
        if (thisWeekEdit) {
            return timeElaps.format(res.getString(R.string.ph));
        }
        if (nowAndEditInOneYear) {
            return timeElaps.format(res.getString(R.string.o8));
        }
        if (editInAnotherYear) {
            return timeElaps.format(res.getString(R.string.of));
        }
        return null;
    }

    public static String formatElapsedTime(Context context, long elapsedTime) {
        long now = System.currentTimeMillis();

        // Holds milliseconds despite its name; a timestamp in the future gives an empty string.
        long elapsedSeconds = now - elapsedTime;
        if (elapsedSeconds < 0) {
            return "";
        }

        int seconds = (int) ((elapsedSeconds % 60000) / 1000);
        int minutes = (int) ((elapsedSeconds % 3600000) / 60000);
        int hours = (int) ((elapsedSeconds % 86400000) / 3600000);
        // Each unit is the remainder below the next larger one, e.g. 3723000 ms gives 1 hour, 2
        // minutes, 3 seconds, and only the largest non-zero unit is shown.
        int days = (int) (elapsedSeconds / 86400000);

        Resources res = context.getResources();
        if (days > 0) {
            return res.getQuantityString(R.plurals.a, days, days);
        }

        if (hours > 0) {
            return res.getQuantityString(R.plurals.b, hours, hours);
        }

        if (minutes > 0) {
            return res.getQuantityString(R.plurals.c, minutes, minutes);
        }

        return res.getQuantityString(R.plurals.d, seconds, seconds);
    }

    public static long getRefreshDelay(long elapsedTime) {
        long now = System.currentTimeMillis();
        long elapsedSeconds = now - elapsedTime;

        // Under a minute, the display refreshes every second; after that, the delay runs to the
        // next whole minute of elapsed time, e.g. 125000 ms elapsed gives 55000.
        if (elapsedSeconds < 60000) {
            return 1000;
        } else {
            return 60000 - elapsedSeconds % 60000;
        }
    }

    public static String formatTime(Context context, long time) {
        return TimeUtil.formatTimeStampString(context, time);
    }

    /**
     * The time a photo was taken, from its EXIF original date (else its date), in local time;
     * 0 when it has none.
     */
    public static long getDateTaken(ExifInterface exif) {
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (date == null) {
            date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        if (date == null) {
            return 0;
        }
        try {
            // EXIF dates carry no zone, so parsing in the default time zone treats them as local
            // time; trim removes surrounding whitespace first.
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
