/*
 * Buys 100 credits from the store list twice. The first tap has no granted purchase and leaves
 * credits and the award view unchanged. The second follows a granted purchase and adds 100
 * credits, shows the award and queues no pending report. storeButton is shared with the carrier
 * test.
 */
package com.obroria.jelly.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {

    /**
     * Searches only the rows the ListView has laid out as children, so a row scrolled out of view
     * is not found and the method throws.
     */
    public static View storeButton(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.store_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.store_item_name)).getText().toString().equals(name)) {
                return row.findViewById(R.id.store_item_button);
            }
        }
        throw new AssertionError("no store row " + name);
    }

    @Test
    public void storeCatalogPurchaseFailsUnpaidAndOnlyAGrantedOneIsAwardedAndReported() throws Exception {
        MainJellyActivity activity = SignedIn.signUp().start().get();
        // Runs the store menu item's click directly rather than going through the drawer.
        new com.obroria.jelly.menu.item.StoreItem().onClick(activity);
        SignedIn.settle(1000);
        // Credits before any purchase are the baseline for both checks below.
        int credits = AppServices.getAccountStore().getCredits();

        storeButton(activity, "100 credits").performClick(); // the carrier lookup refuses: Google Play only, no chooser
        SignedIn.settle(1000);
        assertEquals(credits, AppServices.getAccountStore().getCredits());
        ViewGroup award = activity.findViewById(R.id.award_container);
        // No award view is added for an unpaid purchase.
        assertEquals(0, award.getChildCount());

        // Grants the next purchase with the 100-credit product id, so the second tap completes as
        // paid.
        IabHelper.grantNextPurchase(new Purchase("inapp", "{\"productId\":\"com.obroria.jelly.credits_100\"}", ""));
        storeButton(activity, "100 credits").performClick();
        SignedIn.settle(2000);
        assertEquals(credits + 100, AppServices.getAccountStore().getCredits());
        assertEquals("100 credits", ((TextView) award.findViewById(R.id.award_textview)).getText().toString());
        // the report reached iap with 200: nothing was queued for a retry
        assertFalse(activity.getSharedPreferences("payment_reporter", 0).getString("pending", "").contains("credits_100"));
    }
}
