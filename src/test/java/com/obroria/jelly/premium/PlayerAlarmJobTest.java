/*
 * Buys the one-week player plan through the Google Play path and checks the alarms that follow.
 * The purchase schedules three reminder alarms before the week ends. The earliest alarm is checked
 * to fall four days from now, and firing it posts the expiry notification. The purchase completes
 * only because the next purchase is granted before the buy button is pressed.
 */
package com.obroria.jelly.premium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerAlarmJobTest {

    @Test
    public void aGrantedOneWeekPlayerSchedulesExpiryRemindersThatPostANotification() throws Exception {
        MainJellyActivity activity = SignedIn.signUp().start().get();
        // Opening the gate with null shows the Go Premium panel for a free user, where the Google
        // Play method is then chosen.
        activity.getSubscriptionGate().open(null);
        SignedIn.settle(1000);
        activity.findViewById(R.id.choose_payment_method_gplay).performClick();
        SignedIn.settle(500);
        // Grants the next purchase with the one-week product id, so the button press below
        // completes as paid.
        IabHelper.grantNextPurchase(new Purchase("inapp", "{\"productId\":\"com.obroria.jelly.player.1weeks\"}", ""));
        activity.findViewById(R.id.go_premium_gplay_iab_products_purchase_button).performClick(); // the first, one week
        SignedIn.settle(1500);

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(3, scheduled.size()); // 3, 2 and 1 days before the week ends
        long day = 86_400_000L;
        // Seven days minus three: now plus 4 × 86,400,000 = 345,600,000 ms.
        long firstDue = System.currentTimeMillis() + 7 * day - 3 * day;
        // Both times are cut to whole minutes and compared within one, so the seconds spent
        // running the test do not fail it.
        assertEquals(firstDue / 60_000, scheduled.get(0).triggerAtTime / 60_000, 1d);

        // Sends the first alarm's pending intent directly instead of moving the clock four days
        // ahead.
        scheduled.get(0).operation.send();
        SignedIn.settle(500);
        Notification reminder = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(activity.getString(R.string.store_premium_alert_title), shadowOf(reminder).getContentTitle().toString());
        // The description is formatted with "3", the days left when the first reminder fires.
        assertEquals(activity.getString(R.string.store_premium_alert_description, "3"), shadowOf(reminder).getContentText().toString());
    }
}
