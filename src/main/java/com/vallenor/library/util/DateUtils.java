package com.vallenor.library.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for feed entries: local-day boundaries and the short forms lists show.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** The first second of the local day of the date, in seconds since the epoch. */
    public static long getDatePartInSeconds(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The first second of the local day after the date, in seconds since the epoch. */
    public static long getNextDayPartInSeconds(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDatePartInSeconds(date) * 1000);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }

    /** e.g. "Dec 24, 2026"; "" for no date. */
    public static String formatEventStartShortDate(Context ctx, Date date) {
        return date == null ? "" : DateFormat.getMediumDateFormat(ctx).format(date);
    }

    /** e.g. "Dec 24, 2026 6:00 PM". */
    public static String formatEventStartShortDateTime(Context ctx, Date date) {
        return date == null ? "" : formatEventStartShortDate(ctx, date) + " " + formatShortTime(ctx, date);
    }

    public static String formatEventEndShortDate(Context ctx, Date date) {
        return formatEventStartShortDate(ctx, date);
    }

    public static String formatEventEndShortDateTime(Context ctx, Date date) {
        return formatEventStartShortDateTime(ctx, date);
    }

    /** e.g. "6:00 PM", in the device's 12/24 hour setting. */
    public static String formatShortTime(Context ctx, Date date) {
        return date == null ? "" : DateFormat.getTimeFormat(ctx).format(date);
    }

    /** Month and day, e.g. "Dec 18". */
    public static String formatMonthDay(Context context, Date date) {
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(
                context.getResources().getConfiguration().getLocales().get(0), "MMMd");
        return android.text.format.DateFormat.format(pattern, date).toString();
    }
}
