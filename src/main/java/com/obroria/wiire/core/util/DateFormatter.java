/*
 * Formats millisecond timestamps for display and omits the year when the date falls in the current
 * calendar year. Both formats are built lazily on first use and print the AM/PM marker as "a.m."
 * or "p.m.".
 */
package com.obroria.wiire.core.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    public static SimpleDateFormat shortDateFormat;
    public static SimpleDateFormat longDateFormat;


    public static String formatTimestamp(long timestamp) {
        initFormatters();
        Date date = new Date(timestamp);
        return isSameYear(date) ? shortDateFormat.format(date) : longDateFormat.format(date);
    }

    /**
     * Compares calendar years in the default time zone, so a timestamp from last December gets the
     * long, year-bearing format in January.
     */
    private static boolean isSameYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dateYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(System.currentTimeMillis());
        return dateYear == cal.get(Calendar.YEAR);
    }

    /**
     * Only creates a formatter whose field is still null, so repeated calls keep the first
     * instances.
     */
    public static void initFormatters() {
        if (shortDateFormat == null) {
            shortDateFormat = new SimpleDateFormat("MMM dd hh:mm a");
            DateFormatSymbols symbols = new DateFormatSymbols();
            symbols.setAmPmStrings(new String[]{"a.m.", "p.m."});
            shortDateFormat.setDateFormatSymbols(symbols);
        }
        if (longDateFormat == null) {
            longDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
            DateFormatSymbols symbols = new DateFormatSymbols();
            symbols.setAmPmStrings(new String[]{"a.m.", "p.m."});
            longDateFormat.setDateFormatSymbols(symbols);
        }
    }
}
