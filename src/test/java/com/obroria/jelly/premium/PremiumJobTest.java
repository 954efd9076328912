/*
 * Checks that a paid flag stored on the device does not make the user premium. The billing checks
 * at startup revoke the flag. With an empty carrier name, the Go Premium panel offers Google Play
 * as its only payment method. Pressing buy without a granted purchase leaves the user unsubscribed
 * and the gate not bypassed.
 */
package com.obroria.jelly.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumJobTest {

    @Test
    public void goPremiumFailsUnpaidAndAStoredPaidFlagDoesNotPassTheGate() throws Exception {
        SharedPreferences subscriptions = RuntimeEnvironment.getApplication().getSharedPreferences("subscriptions", 0);
        // Written before the app starts so the startup billing checks find the flag already set.
        subscriptions.edit().putBoolean("com.obroria.jelly.subscription_live", true).commit();

        MainJellyActivity activity = SignedIn.signUp().start().get();
        // the billing checks (Google Play owns nothing, no carrier number) revoke the stored flag
        for (int i = 0; i < 20 && subscriptions.getBoolean("com.obroria.jelly.subscription_live", true); i++) {
            SignedIn.settle(500);
        }
        assertFalse(subscriptions.getBoolean("com.obroria.jelly.subscription_live", true));
        assertFalse(AppServices.getSocialHub().isSubscribed());
        assertFalse(PremiumHelper.isPremium());
        // the carrier lookup refuses: not Telcel, so the subscription gate opens Go Premium with Google Play only
        assertEquals("", PaymentMethodBase.getCarrierFetcher().getCarrierName());
        activity.getSubscriptionGate().open(null);
        SignedIn.settle(1000);
        assertTrue(activity.getPanelManager().currentPanel() instanceof GoPremiumFragment);
        // With no carrier name the carrier choice is not built, so findViewById returns null.
        assertNull(activity.findViewById(R.id.choose_payment_method_telcel));

        activity.findViewById(R.id.choose_payment_method_gplay).performClick();
        SignedIn.settle(500);
        // each plan at Google Play's price: per week and total
        assertEquals("1 weeks for 1.99USD/week", ((TextView) activity.findViewById(R.id.go_premium_gplay_iab_product_title)).getText().toString());
        assertEquals("Total: $1.99", ((TextView) activity.findViewById(R.id.go_premium_gplay_iab_product_subtitle)).getText().toString());
        // Unlike the alarm test, no purchase is granted first, so this flow ends unpaid.
        activity.findViewById(R.id.go_premium_gplay_iab_products_purchase_button).performClick();
        SignedIn.settle(1000);
        assertFalse(AppServices.getSocialHub().isSubscribed());
        assertFalse(activity.getSubscriptionGate().isBypassed());
    }
}
