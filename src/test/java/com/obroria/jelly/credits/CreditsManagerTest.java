/*
 * Checks awardDailyCredits with a 7-day interval and 100 credits an interval: a last award date 15
 * days back pays for two whole weeks, a second call the same moment pays nothing, and the stored
 * date moves on by the weeks paid.
 */
package com.obroria.jelly.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obroria.jelly.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CreditsManagerTest {

    @Test
    public void dailyCreditsAwardEachWholeIntervalMissedAndMoveTheDateOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static app context is set before the store is fetched.
        AppServices.appContext = activity;
        SharedPreferences prefs = activity.getSharedPreferences("google_play_credits", 0);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The last award date is stored as dd-MM-yyyy, 15 days before now.
        prefs.edit().putString("last_date_receive_credits", format.format(System.currentTimeMillis() - 15 * 86_400_000L)).commit();
        CreditsManager credits = AppServices.getAccountStore();
        int before = credits.getCredits();

        assertTrue(credits.awardDailyCredits(activity, "last_date_receive_credits", 7, 100, true));
        assertEquals(before + 200, credits.getCredits()); // two whole weeks, not three
        assertFalse(credits.awardDailyCredits(activity, "last_date_receive_credits", 7, 100, true));
        // 15 days minus the 14 paid leaves the stored date one day back, so the spare day counts
        // toward the next interval.
        assertEquals(format.format(System.currentTimeMillis() - 86_400_000L), prefs.getString("last_date_receive_credits", null));
    }
}
