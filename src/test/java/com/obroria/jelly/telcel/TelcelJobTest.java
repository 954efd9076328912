/*
 * Sets the network operator name so the carrier lookup returns it, then buys 100 credits through
 * the carrier from the store. Choosing the carrier in the chooser opens its own dialog with the
 * price. Its buy button sends a purchase that gets no answer. After 31 seconds of main-looper time
 * the error toast shows and credits are unchanged.
 */
package com.obroria.jelly.telcel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.StoreJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TelcelJobTest {

    @Test
    public void onTheTelcelNetworkACreditsPurchaseByTelcelIsNotConfirmedAndItsDialogSaysSo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the app starts, so the carrier lookup reads this name.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Telcel");
        MainJellyActivity activity = SignedIn.signUp().start().get();
        assertEquals("Telcel", PaymentMethodBase.getCarrierFetcher().getCarrierName());
        new com.obroria.jelly.menu.item.StoreItem().onClick(activity);
        SignedIn.settle(1000);
        int credits = AppServices.getAccountStore().getCredits();

        StoreJobTest.storeButton(activity, "100 credits").performClick(); // Telcel and Google Play: the chooser
        // Picking the carrier in the chooser dialog opens the carrier's own dialog, which then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_payment_method_telcel).performClick();
        Dialog telcel = ShadowDialog.getLatestDialog();
        assertEquals("$0.99", ((TextView) telcel.findViewById(R.id.telcel_dialog_price)).getText().toString());
        telcel.findViewById(R.id.telcel_dialog_buy_button).performClick(); // an SMS to the carrier, never answered
        // Idles the main looper 31 seconds so the unanswered purchase times out and shows its
        // error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(activity.getString(R.string.telcel_error_during_purchase), ShadowToast.getTextOfLatestToast());
        // A purchase that was never confirmed adds no credits.
        assertEquals(credits, AppServices.getAccountStore().getCredits());
    }
}
