/*
 * Checks credits end to end: an app invite earns the configured reward once with its toast, and a
 * second invite after the catalog plugins are reapplied earns nothing and shows the other toast.
 * It then spends the whole balance and fails to spend one more.
 */
package com.obroria.jelly.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.menu.item.InviteItem;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditsJobTest {

    /**
     * InviteItem starts the invite screen; its intent is answered with RESULT_OK and two
     * invitation ids, as that screen would reply.
     */
    private static void invite(MainJellyActivity activity) {
        new InviteItem().onClick(activity);
        Intent invitation = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"a", "b"});
        shadowOf(activity).receiveResult(invitation, Activity.RESULT_OK, result);
    }

    @Test
    public void appInviteRewardIsAwardedOnceADayAndCreditsAreSpent() throws Exception {
        MainJellyActivity activity = SignedIn.signUp().start().get();
        CreditsManager credits = AppServices.getAccountStore();
        int before = credits.getCredits();
        int reward = activity.getResources().getInteger(R.integer.app_invite_reward);

        invite(activity);
        assertEquals(before + reward, credits.getCredits());
        assertEquals(activity.getString(R.string.invitation_credits_message) + reward, ShadowToast.getTextOfLatestToast());

        // Reapplying the plugins then settling lets the account state refresh before the second
        // invite.
        AppServices.getSocialHub().applyCatalogPlugins(); // as at each start: Google Play finds no subscription
        SignedIn.settle(500);
        invite(activity);
        assertEquals(before + reward, credits.getCredits());
        assertEquals(activity.getString(R.string.invitation_no_credits_message), ShadowToast.getTextOfLatestToast());

        // Spending the exact balance succeeds; a further single credit is refused and the balance
        // stays 0.
        assertTrue(credits.spendCredits(before + reward));
        assertFalse(credits.spendCredits(1));
        assertEquals(0, credits.getCredits());
    }
}
