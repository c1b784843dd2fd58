package com.selvatra.cdb.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared formats (not thread-safe: use from the main thread) and "days ago" helpers. simpleFormat
 * stamps pushed notifications and displayFormat reads them back, so the two share one pattern.
 */
public class DateUtils {
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat hourMinutesFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat simpleFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.ENGLISH);

    /**
     * Calendar days from date to today: 0 for today, 1 for yesterday; negative for a future day.
     */
    public static Long getDaysAgo(Date date) {
        // Rounding absorbs the hour lost or gained across a daylight-saving change.
        return Math.round((startOfDay(new Date()) - startOfDay(date)) / (24d * 60 * 60 * 1000));
    }

    public static String getDaysAgo(Long days) {
        return days == 1 ? "Yesterday" : days + " days ago";
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
