/*
 * Pins the date and height rules of ZodiacUtils and HeightUtils: age from a birth date, the zodiac
 * key on each side of a sign's first day, and a height value shown in feet plus centimetres.
 */
package com.obroria.jelly.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileValueRulesTest {

    @Test
    public void ageCountsOnlyBirthdaysPassedAndZodiacChangesOnItsStartDay() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // Thirty years ago plus one day is a birthday not yet reached this year, so the age is 29;
        // moving back one day puts the birthday on today, and the age becomes 30.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, ZodiacUtils.getAge(birth.getTime()));
        birth.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(30, ZodiacUtils.getAge(birth.getTime()));

        // Each pair straddles a sign's first day: 19 January is still Capricorn and 20 January is
        // Aquarius, while 21 December is Sagittarius and 22 December is Capricorn.
        assertEquals("zodiac.capricorn", ZodiacUtils.getZodiacKey(ZodiacUtils.parseDate("1990-01-19")));
        assertEquals("zodiac.aquarius", ZodiacUtils.getZodiacKey(ZodiacUtils.parseDate("1990-01-20")));
        assertEquals("zodiac.sagittarius", ZodiacUtils.getZodiacKey(ZodiacUtils.parseDate("1990-12-21")));
        assertEquals("zodiac.capricorn", ZodiacUtils.getZodiacKey(ZodiacUtils.parseDate("1990-12-22")));
    }

    @Test
    public void heightIsShownInFeetAndCentimetres() {
        Context context = RuntimeEnvironment.getApplication();
        // 70 is 5 feet 10 inches, and 70 × 2.54 = 177.8 is shown rounded as 178 cm; 72 gives 6'0"
        // and 182.88, which is shown as 183.
        assertEquals("5'10\" (178 cm)", HeightUtils.formatHeight(context, 70));
        assertEquals("6'0\" (183 cm)", HeightUtils.formatHeight(context, 72));
    }
}
