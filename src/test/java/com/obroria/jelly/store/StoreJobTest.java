package com.obroria.jelly.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.JellyHost;

@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {

    /** Runs the main looper while background work (HTTP to the replacement server) finishes. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the app as Android does and signs a new user up through the welcome screen. */
    public static MainJellyActivity startSignedUp(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JellyHost.bindServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainJellyActivity activity = Robolectric.buildActivity(MainJellyActivity.class, launch).setup().get();
        settle(1500);
        activity.findViewById(R.id.welcome_bottom_panel_login_link_button).performClick();
        activity.findViewById(R.id.welcome_signup).performClick();
        settle(300);
        ((TextView) activity.findViewById(R.id.signup_name_edittext)).setText("Ana");
        ((TextView) activity.findViewById(R.id.signup_email_edittext)).setText(email);
        ((TextView) activity.findViewById(R.id.signup_password_edittext)).setText("secret123");
        ((TextView) activity.findViewById(R.id.signup_confirm_password_edittext)).setText("secret123");
        activity.findViewById(R.id.signup_go_button).performClick();
        for (int i = 0; i < 20 && !AppServices.getServerManager().hasPrimaryValue(); i++) {
            settle(500);
        }
        settle(2000);
        assertTrue(AppServices.getServerManager().hasPrimaryValue());
        return activity;
    }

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
        MainJellyActivity activity = startSignedUp("store@x.org");
        new com.obroria.jelly.menu.item.StoreItem().onClick(activity);
        settle(1000);
        int credits = AppServices.getAccountStore().getCredits();

        storeButton(activity, "100 credits").performClick(); // the carrier lookup refuses: Google Play only, no chooser
        settle(1000);
        assertEquals(credits, AppServices.getAccountStore().getCredits());
        ViewGroup award = activity.findViewById(R.id.award_container);
        assertEquals(0, award.getChildCount());

        IabHelper.grantNextPurchase(new Purchase("inapp", "{\"productId\":\"com.obroria.jelly.credits_100\"}", ""));
        storeButton(activity, "100 credits").performClick();
        settle(2000);
        assertEquals(credits + 100, AppServices.getAccountStore().getCredits());
        assertEquals("100 credits", ((TextView) award.findViewById(R.id.award_textview)).getText().toString());
        // the report reached iap with 200: nothing was queued for a retry
        assertFalse(activity.getSharedPreferences("payment_reporter", 0).getString("pending", "").contains("credits_100"));
    }
}
