/*
 * Date helpers for the forum: they parse server timestamps and turn them into relative "time ago"
 * labels or into short and long absolute dates. formatTimeAgo picks a localized string resource by
 * elapsed time and falls back to the date formats for anything a day old or older.
 */
package com.obroria.jelly.forum;

import android.content.Context;

import com.obroria.jelly.plus.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ForumDates {
    public static String formatTimeAgo(Context context, Date date) {
        String result = "";

        Date now = new Date();
        if (date == null) {
            return result;
        }

        // Elapsed time is truncated to whole seconds; a date in the future gives a negative value
        // and so falls into the "now" case.
        int seconds = (int)((now.getTime() - date.getTime()) / 1000);
        if (seconds <= 1) {
            result = context.getString(R.string.now);
        }
        else if (seconds < 60) {
            result = context.getString(R.string.seconds_ago, seconds);
        }
        else {
            int minutes = seconds / 60;
            if (minutes == 1) {
                result = context.getString(R.string.a_minute_ago);
            }
            else if (minutes < 60) {
                result = context.getString(R.string.minutes_ago, minutes);
            }
            else  {
                // For example, 7,500 seconds gives 125 minutes, then 2 hours, so the label uses
                // hours_ago with 2.
                int hours = minutes / 60;
                if (hours == 1) {
                    result = context.getString(R.string.an_hour_ago);
                }
                else if (hours < 24) {
                    result = context.getString(R.string.hours_ago, hours);
                }
                else {
                    Date threadDate = date;
                    // For dates older than a day, the year is dropped only when it matches the
                    // current year.
                    if (isSameYear(now, threadDate)) {
                        result = ForumDates.shortDateFormat().format(threadDate);
                    }
                    else {
                        result = ForumDates.longDateFormat().format(threadDate);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Compares calendar years in the default time zone and locale.
     */
    public static boolean isSameYear(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static Date parseDate(String dateString) {
        Date d = null;
        try {
            // The Z field expects an RFC 822 offset such as +0200; callers pass an empty string
            // for a missing date.
            d = ForumDates.isoDateFormat().parse(dateString);
        }
        catch (ParseException pe) {
            // unparseable dates yield null
        }
        return d;
    }

    /**
     * Each call returns a new formatter, so no SimpleDateFormat instance is shared between callers
     * or threads.
     */
    public static DateFormat shortDateFormat() {
        return new SimpleDateFormat("MMM d, HH:mm", Locale.getDefault());
    }

    public static DateFormat longDateFormat() {
        return new SimpleDateFormat("MMM d, yyyy, HH:mm", Locale.getDefault());
    }

    public static DateFormat isoDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZ", Locale.US);
    }
}
