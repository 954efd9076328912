/*
 * Sends one text message through the default SmsManager and reports the result to an SmsCallback.
 * Each sendSms call registers a receiver for the "sent" action before submitting the message, and
 * the PendingIntent fires that broadcast with the send result code once the radio finishes.
 */
package com.obroria.jelly.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.obroria.jelly.AppServices;

public class SmsSender {
    private Context context;
    SmsCallback callback;

    public SmsSender(Context context, SmsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void sendSms(String text, String destination) {
        SmsManager sms = SmsManager.getDefault();
        Intent intent = new Intent("sent");
        // Uses the same "sent" action as the IntentFilter below so the result broadcast reaches
        // that receiver.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = getResultCode();
                // Unregistered on first delivery so each receiver handles one result; the outer
                // context is named because the parameter shadows it.
                SmsSender.this.context.unregisterReceiver(this);
                if (callback != null) {
                    AppServices.logInfo("[SmsSender] sending sms done with resultCode " + resultCode);
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSmsSent();
                    } else {
                        // Radio and delivery errors are final; any other code may be retried
                        boolean willRetry = resultCode != SmsManager.RESULT_ERROR_GENERIC_FAILURE
                                && resultCode != SmsManager.RESULT_ERROR_NO_SERVICE
                                && resultCode != SmsManager.RESULT_ERROR_NULL_PDU
                                && resultCode != SmsManager.RESULT_ERROR_RADIO_OFF;
                        callback.onSmsFailed(willRetry);
                    }
                }
            }
        }, new IntentFilter("sent"));

        // No delivery intent is passed, so only the send outcome is reported.
        sms.sendTextMessage(destination, null, text, sentPI, null);
    }

}
