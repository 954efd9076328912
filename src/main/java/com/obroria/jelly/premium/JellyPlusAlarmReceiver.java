/*
 * Schedules and shows premium reminder notifications. scheduleReminders derives an expiration date
 * from a number of days and registers up to six RTC_WAKEUP alarms through scheduleAlarm. Each
 * alarm carries a title, a days-left message and the promo_jelly_player flag. When one fires,
 * onReceive picks a notification from those extras and the user's state: the promo one opens the
 * premium screen, and the plus one opens an offer URL or the main activity. Both post with id 1
 * and no sound.
 */
package com.obroria.jelly.premium;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.gcm.OpenMainJellyActivityBroadcastReceiver;
import com.obroria.jelly.gcm.OpenUrlBroadcastReceiver;
import com.obroria.jelly.notification.NotificationOptions;
import com.obroria.jelly.notification.NotificationPoster;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

import java.util.Calendar;
import java.util.Date;

public class JellyPlusAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppServices.logInfo("received jelly plus alarm " + intent.getExtras());

        try {
            // A promo alarm is shown only when a User exists and isServerPremium is true.
            // Otherwise, an active subscription with at least one entry means nothing is posted,
            // and every other case gets the plus notification. Missing extras throw, the empty
            // catch swallows it, and nothing is posted.
            if (intent.getExtras().getBoolean("promo_jelly_player", false) && User.getInstance() != null && User.getInstance().isServerPremium()) {
                AppServices.logInfo("Not subscribed, posting a notification.");
                showPromoNotification(context, intent);
            } else if (AppServices.getSocialHub().isSubscribed() && AppServices.getSocialHub().getSubscriptions().size() > 0) {
                AppServices.logInfo("Already subscribed, ignoring this alarm.");
            } else {
                AppServices.logInfo("Not subscribed, posting a notification.");
                showPlusNotification(context, intent);
            }
        } catch (Exception e) {

        }
    }

    private void showPlusNotification(Context context, Intent intent) {
        try {
            NotificationPoster poster = new NotificationPoster(context, null);
            NotificationOptions options = new NotificationOptions();
            options.playSound = false;

            String offerUrl = getOfferUrl(intent);

            Intent notificationIntent;

            // With a URL the tap goes to OpenUrlBroadcastReceiver carrying it as "url"; otherwise
            // it goes to OpenMainJellyActivityBroadcastReceiver.
            if (offerUrl != null) {
                notificationIntent = new Intent(context, OpenUrlBroadcastReceiver.class);
                notificationIntent.putExtra("url", offerUrl);
            } else {
                notificationIntent = new Intent(context, OpenMainJellyActivityBroadcastReceiver.class);
            }

            poster.postNotification(1, intent.getExtras().getString("title"),
                    intent.getExtras().getString("message"), "", notificationIntent, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the plus notification, the tap always goes to the main-activity receiver with
     * go_to_premium_fragment set to true. Title and message come from the extras that
     * scheduleAlarm puts on the intent.
     */
    public static void showPromoNotification(Context context, Intent intent) {
        try {
            NotificationPoster poster = new NotificationPoster(context, null);
            NotificationOptions options = new NotificationOptions();
            options.playSound = false;

            Intent notificationIntent = new Intent(context, OpenMainJellyActivityBroadcastReceiver.class);
            notificationIntent.putExtra("go_to_premium_fragment", true);

            poster.postNotification(1, intent.getExtras().getString("title"),
                    intent.getExtras().getString("message"), "", notificationIntent, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getOfferUrl(Intent intent) {
        String url = null;

        // offer_jelly_social wins when both flags are set; with neither, null is returned and the
        // main activity opens instead.
        if (intent.getExtras().getBoolean("offer_jelly_social", false)) {
            // Google Play
            url = "https://play.google.com/store/apps/details?id=com.obroria.jelly" +
                    "&referrer=utm_source%3Djelly_plus%26utm_medium%3Dalarm_notification%26utm_term%3Dpremium_negative%26utm_campaign%3Djellyplus";
        } else if (intent.getExtras().getBoolean("is_telcel", false)) {
            // Landing url telcel
            url = "http://wap.carrier-landing.example/t/l.pl/11679";
        }

        return url;
    }

    /**
     * days below 1, or 90 and above, schedule nothing. For 1–28 the expiration is now plus days,
     * with alarms 1, 2 and 3 days before it. For 29–30 the expiration is one calendar month ahead,
     * with alarms 1, 2, 7 and 15 days before it. For 31–89 it is floor(days/30) months ahead, e.g.
     * 45 gives 1 month and 75 gives 2. That range adds alarms 30 days before and halfway to the
     * expiration.
     */
    public static void scheduleReminders(Activity activity, int days) {
        if (activity != null && days != 0) {
            long[] offsets = new long[]{
                    86400000, // One day
                    172800000, // Two days
                    259200000, // Three days
                    604800000, // One week
                    1296000000L, // 15 days
                    2592000000L, // 30 days
                    7776000000L, // 3 months
                    15552000000L, // 6 months
            };

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            if (days >= 1) {
                if (days < 29) {
                    calendar.add(Calendar.DAY_OF_MONTH, days);
                    Date expirationDate = calendar.getTime();
                    // Offsets can reach before now, e.g. days=1 puts the 2- and 3-day alarms in
                    // the past, and AlarmManager fires past trigger times immediately.
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[0], String.valueOf(1), 1);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[1], String.valueOf(2), 2);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[2], String.valueOf(3), 3);
                } else if (days < 31) {
                    calendar.add(Calendar.MONTH, 1);
                    Date expirationDate = calendar.getTime();
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[0], String.valueOf(1), 1);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[1], String.valueOf(2), 2);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[3], String.valueOf(7), 3);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[4], String.valueOf(15), 4);
                } else if (days < 90) {
                    calendar.add(Calendar.MONTH, (int) Math.floor((double) days / 30));
                    Date expirationDate = calendar.getTime();
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[0], String.valueOf(1), 1);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[1], String.valueOf(2), 2);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[3], String.valueOf(7), 3);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[4], String.valueOf(15), 4);
                    scheduleAlarm(activity, expirationDate.getTime() - offsets[5], String.valueOf(30), 5);
                    // Expiration minus half the remaining time lands halfway. For example, days=60
                    // adds 2 months, so the alarm fires about a month from now, labelled
                    // floor(60/2)=30.
                    scheduleAlarm(activity, expirationDate.getTime() - (expirationDate.getTime() - new Date().getTime()) / 2, String.valueOf((int) Math.floor((double) days / 2)), 6);
                }
            }
        }
    }

    /**
     * actualId is the PendingIntent request code. With FLAG_UPDATE_CURRENT a reused id updates
     * that PendingIntent's extras, and set on the same PendingIntent replaces its earlier alarm.
     * So rescheduling overwrites ids 1–6, while ids not reused stay scheduled.
     */
    public static void scheduleAlarm(Activity activity, Long time, String daysLeftText, int actualId) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(activity, JellyPlusAlarmReceiver.class);
        intentAlarm.putExtra("promo_jelly_player", true).putExtra("title", activity.getString(R.string.store_premium_alert_title))
                .putExtra("message", activity.getString(R.string.store_premium_alert_description, daysLeftText));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, actualId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
}
