package com.obroria.jelly.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.menu.item.InviteItem;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.StoreJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CreditsJobTest {

    private static void invite(MainJellyActivity activity) {
        new InviteItem().onClick(activity);
        Intent invitation = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"a", "b"});
        shadowOf(activity).receiveResult(invitation, Activity.RESULT_OK, result);
    }

    @Test
    public void appInviteRewardIsAwardedOnceADayAndCreditsAreSpent() throws Exception {
        MainJellyActivity activity = StoreJobTest.startSignedUp("credits@x.org");
        CreditsManager credits = AppServices.getAccountStore();
        int before = credits.getCredits();
        int reward = activity.getResources().getInteger(R.integer.app_invite_reward);

        invite(activity);
        assertEquals(before + reward, credits.getCredits());
        assertEquals(activity.getString(R.string.invitation_credits_message) + reward, ShadowToast.getTextOfLatestToast());

        invite(activity);
        assertEquals(before + reward, credits.getCredits());
        assertEquals(activity.getString(R.string.invitation_no_credits_message), ShadowToast.getTextOfLatestToast());

        assertTrue(credits.spendCredits(before + reward));
        assertFalse(credits.spendCredits(1));
        assertEquals(0, credits.getCredits());
    }

    @Test
    public void dailyCreditsAwardEachWholeIntervalMissedAndMoveTheDateOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppServices.appContext = activity;
        SharedPreferences prefs = activity.getSharedPreferences("google_play_credits", 0);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        prefs.edit().putString("last_date_receive_credits", format.format(System.currentTimeMillis() - 15 * 86_400_000L)).commit();
        CreditsManager credits = AppServices.getAccountStore();
        int before = credits.getCredits();

        assertTrue(credits.awardDailyCredits(activity, "last_date_receive_credits", 7, 100, true));
        assertEquals(before + 200, credits.getCredits()); // two whole weeks, not three
        assertFalse(credits.awardDailyCredits(activity, "last_date_receive_credits", 7, 100, true));
        assertEquals(format.format(System.currentTimeMillis() - 86_400_000L), prefs.getString("last_date_receive_credits", null));
    }
}
