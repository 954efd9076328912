/*
 * Screen that offers the subscription, with a button opening GoPremiumFragment in the host's panel
 * manager. A static helper schedules three reminder alarms at 1, 3 and 7 days from the call. Each
 * alarm broadcasts to JellyPlusAlarmReceiver with a title, a message and two flags taken from the
 * carrier name.
 */
package com.obroria.jelly.premium;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.plus.R;

public class JellyFreeFragment extends Fragment {

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    public static void scheduleOfferNotifications(Activity activity) {
        // True only when a carrier fetcher exists and its carrier name equals one fixed name,
        // ignoring case; the two extras carry this flag and its opposite.
        boolean telcel = PaymentMethodBase.getCarrierFetcher() != null
                && PaymentMethodBase.getCarrierFetcher().getCarrierName().equalsIgnoreCase("telcel");
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long[] offsets = new long[]{DAY, 3 * DAY, 7 * DAY};
        for (int i = 0; i < offsets.length; i++) {
            Intent intentAlarm = new Intent(activity, JellyPlusAlarmReceiver.class);
            intentAlarm.putExtra("title", activity.getString(R.string.jelly_free_notification_title))
                    .putExtra("message", activity.getString(R.string.jelly_free_notification_message))
                    .putExtra("offer_jelly_social", !telcel)
                    .putExtra("is_telcel", telcel);
            // Request codes 100, 101 and 102 keep three separate alarms, and because AlarmManager
            // replaces an alarm with a matching PendingIntent, calling again reschedules these
            // three instead of adding more.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 100 + i, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP counts wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + offsets[i], pendingIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jelly_free, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.jelly_free_subscribe_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a PanelHost the tap does nothing.
                if (getActivity() instanceof PanelHost) {
                    ((PanelHost) getActivity()).getPanelManager().showPanel(new GoPremiumFragment());
                }
            }
        });
    }
}
