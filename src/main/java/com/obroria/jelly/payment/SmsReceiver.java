/*
 * Broadcast receiver that passes the sender address and body of each incoming SMS to the listener
 * given at construction.
 */
package com.obroria.jelly.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    private SmsResultListener listener;

    public SmsReceiver(SmsResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The platform helper splits the intent's PDUs into messages, and each entry, including
        // each part of a multi-part SMS, is reported on its own.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // Without parsed messages or without a listener the broadcast is ignored.
        if (messages == null || listener == null) {
            return;
        }
        for (SmsMessage message : messages) {
            if (message != null) {
                listener.onSmsResult(message.getOriginatingAddress(), message.getMessageBody());
            }
        }
    }
}
