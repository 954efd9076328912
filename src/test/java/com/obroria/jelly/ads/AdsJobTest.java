/*
 * Robolectric test that signs a user up, checks that ads are enabled and that an "admob" provider
 * is registered, then wraps a 12-row ArrayAdapter in AdsInterleavedAdapter and checks how ad slots
 * shift row positions and that an ad slot's banner stays hidden.
 */
package com.obroria.jelly.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.chat.pager.AdsInterleavedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    @Test
    public void adSlotsInListsHoldAnEmptyBannerFromTheLoadedProvider() throws Exception {
        MainJellyActivity activity = SignedIn.signUp().start().get();
        assertFalse(AppServices.getSocialHub().isAdsDisabled());
        assertNotNull(AppServices.getAdManager().getProviders().get("admob"));

        String[] rows = new String[12];
        for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
        AdsInterleavedAdapter adapter = new AdsInterleavedAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        ListView list = new ListView(activity);
        // Twelve rows plus two ad slots give 14 positions.
        assertEquals(14, adapter.getCount()); // ads at 2 and 12 (offset 2, every 10)
        // Position 3 comes after one ad slot, so it maps to row 3 − 1 = 2.
        assertEquals("row 2", ((TextView) adapter.getView(3, null, list)).getText().toString());
        // Position 13 comes after both ad slots, at 2 and 12, so it maps to row 13 − 2 = 11.
        assertEquals("row 11", ((TextView) adapter.getView(13, null, list)).getText().toString());

        ViewGroup slot = (ViewGroup) adapter.getView(2, null, list);
        // Waits so the banner's load attempt can finish before its child's visibility is read.
        SignedIn.settle(500);
        assertEquals(View.GONE, slot.getChildAt(0).getVisibility()); // the ad stand-in never loads an ad
    }
}
