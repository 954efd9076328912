/*
 * Posts a silent notification from a general push message, opening the given URL when one is
 * present and the main activity otherwise.
 */
package com.obroria.jelly.gcm;

import android.content.Context;
import android.content.Intent;

import com.obroria.jelly.notification.NotificationOptions;
import com.obroria.jelly.notification.NotificationPoster;

import org.json.JSONObject;

public class GeneralGcmHandler implements GcmHandler{
    @Override
    public void handle(Context context, JSONObject message) {
        try {
            NotificationPoster poster = new NotificationPoster(context, null);
            NotificationOptions options = new NotificationOptions();
            options.playSound = false;
            // `isNull` is true for a missing or JSON-null "url"; in that case the extra becomes
            // "", because `optString` returns "" for a missing key.
            Intent i = new Intent(context, message.isNull("url") ? OpenMainJellyActivityBroadcastReceiver.class : OpenUrlBroadcastReceiver.class);
            i.putExtra("url", message.optString("url"));
            // The text comes from "body" when a "notification" key exists and from "text"
            // otherwise. `getString` throws if that key is missing, and the catch below then skips
            // posting. Every general message uses id 1.
            if(message.isNull("notification"))
                poster.postNotification(1, message.optString("title", "Jelly"), message.getString("text"), message.optString("ticker", ""), i, options);
            else
                poster.postNotification(1, message.optString("title", "Jelly"), message.getString("body"), message.optString("ticker", ""), i, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getType() {
        // Runs for messages whose `messageType` is "0" and also for any message with a non-empty
        // "noprofile" extra.
        return "0";
    }
}
