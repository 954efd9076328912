/*
 * Sets up an install four days old and a stored subscription flag, then opens the chat tabs on the
 * pending tab. The test expects the Go Premium panel over that tab, with the pending list left
 * empty. A back press closes the panel and keeps the action bar showing. Remote config then lists
 * the YouTube addon as premium, which stops it loading for this user while the gift addon still
 * loads.
 */
package com.obroria.jelly.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.chat.addons.gifts.GiftAddon;
import com.obroria.jelly.chat.addons.youtube.YoutubeAddon;
import com.obroria.jelly.plus.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumGatesTest {

    @Test
    public void pastTheFirstDaysThePendingTabAndPremiumAddonsMeetTheGateAndClosingItKeepsTheTopBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An install time four days back puts the app past its first days, where the gates apply.
        app.getSharedPreferences("install", 0).edit().putLong("time", System.currentTimeMillis() - 4 * 86_400_000L).commit();
        // Sets the stored subscription flag before the app starts. The gate still shows below, so
        // this flag alone does not let the user through.
        app.getSharedPreferences("subscriptions", 0).edit().putBoolean("com.obroria.jelly.subscription_live", true).commit();
        MainJellyActivity activity = SignedIn.signUp().start().get();

        activity.findViewById(R.id.top_bar_chats_button).performClick();
        SignedIn.settle(1000);
        // The chat tabs show their how-to only the first time; OK must be tapped before the pager
        // can be used.
        activity.findViewById(R.id.howto_ok_button).performClick(); // the chat tabs' how-to, once
        SignedIn.settle(1000);
        ((ViewPager) activity.findViewById(R.id.chat_tabs_pager)).setCurrentItem(2);
        SignedIn.settle(1000);
        assertTrue(activity.getPanelManager().currentPanel() instanceof GoPremiumFragment);
        assertEquals(0, ((android.widget.ListView) activity.findViewById(R.id.chats_pending_listview)).getAdapter().getCount());

        activity.onBackPressed();
        SignedIn.settle(1000);
        assertNull(activity.getPanelManager().currentPanel());
        assertTrue(activity.getSupportActionBar().isShowing()); // the drawer button is back

        AppServices.getRemoteConfig().getJson().put("addons_premium", new JSONArray().put("youtube"));
        // Only youtube is in the list, so the gift addon is unaffected and still loads.
        assertFalse(new YoutubeAddon(activity).isLoaded());
        assertTrue(new GiftAddon(activity).isLoaded());
    }
}
