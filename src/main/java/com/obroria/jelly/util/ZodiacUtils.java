/*
 * Computes age and zodiac sign from a birth date, and converts dates to and from yyyy-MM-dd text
 * in the US locale. The sign lookup walks parallel tables of sign start dates and keeps the last
 * start that falls on or before the given month and day. That index selects both a key string and
 * a string resource. A null date gives 0 or null.
 */
package com.obroria.jelly.util;

import android.content.Context;

import com.obroria.jelly.plus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ZodiacUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    // first day of each sign, starting with capricorn on january 1st
    private static final int[] START_MONTH = {0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] START_DAY = {1, 20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
    /**
     * Capricorn sits at both ends because it spans the year boundary: dates from 22 December map
     * to index 12, and January dates before the 20th map to index 0.
     */
    private static final String[] KEYS = {"capricorn", "aquarius", "pisces", "aries", "taurus", "gemini",
            "cancer", "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn"};
    private static final int[] NAMES = {R.string.zodiac_capricorn, R.string.zodiac_aquarius, R.string.zodiac_pisces,
            R.string.zodiac_aries, R.string.zodiac_taurus, R.string.zodiac_gemini, R.string.zodiac_cancer,
            R.string.zodiac_leo, R.string.zodiac_virgo, R.string.zodiac_libra, R.string.zodiac_scorpio,
            R.string.zodiac_sagittarius, R.string.zodiac_capricorn};

    public static int getAge(Date birthDate) {
        if (birthDate == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtracts one when this year's birthday has not yet come, e.g. someone born in March who
        // is checked in February is counted a year younger.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static int getSignIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int index = 0;
        for (int i = 0; i < START_MONTH.length; i++) {
            // Tables are ordered by start date, so later matches overwrite earlier ones; e.g. 5
            // April (month 3) passes index 3 (21 March) but not index 4 (20 April), giving aries.
            if (month > START_MONTH[i] || (month == START_MONTH[i] && day >= START_DAY[i])) {
                index = i;
            }
        }
        return index;
    }

    public static String getZodiacKey(Date birthDate) {
        if (birthDate == null) {
            return null;
        }
        return "zodiac." + KEYS[getSignIndex(birthDate)];
    }

    public static String getZodiacName(Context context, Date birthDate) {
        if (birthDate == null) {
            return null;
        }
        return context.getString(NAMES[getSignIndex(birthDate)]);
    }

    public static Date parseDate(String text) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared between calls; text that cannot be parsed returns null.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }
}
