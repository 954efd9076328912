/*
 * Schedules and cancels a repeating broadcast that prompts a check of whether the background
 * service is running. Both methods build the same intent action and request code. That match is
 * what lets cancelAlarm find the PendingIntent that setAlarm registered.
 */
package com.obroria.wiire.core.service2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceAlarm {
    public static void setAlarm(Context context) {
        Intent intent = new Intent("com.obroria.wiire.CHECK_SERVICE_RUN_STATE");
        // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent, so calling this again
        // replaces the schedule rather than adding a second alarm.
        PendingIntent recurringDownload = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact elapsed-time alarm that can wake the device. It first fires about fifteen
        // minutes from now, then roughly every fifteen minutes, and the system may batch
        // deliveries.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, recurringDownload);
    }

    public static void cancelAlarm(Context context) {
        Intent intent = new Intent("com.obroria.wiire.CHECK_SERVICE_RUN_STATE");
        // FLAG_NO_CREATE yields null when nothing was scheduled, so cancelling without a prior
        // setAlarm does nothing.
        PendingIntent recurringDownload = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_NO_CREATE);
        if (recurringDownload != null) {
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.cancel(recurringDownload);
        }
    }
}
