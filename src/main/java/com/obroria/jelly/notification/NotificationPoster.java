/*
 * Posts notifications whose tap sends a broadcast. notifyNewMessage builds a broadcast to
 * OpenChatRoomReceiver that carries the chattable, derives an id from the chattable's id and the
 * notification type, and passes both to postNotification. postNotification turns the options into
 * notification defaults and posts through the system NotificationManager. Posting again with the
 * same id replaces the earlier notification.
 */
package com.obroria.jelly.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.obroria.jelly.chat.OpenChatRoomReceiver;
import com.obroria.jelly.user.Chattable;

public class NotificationPoster {

    private final Context context;
    private final NotificationServiceSource source;

    public NotificationPoster(Context context, NotificationServiceSource source) {
        this.context = context;
        this.source = source;
    }

    public void notifyNewMessage(int notificationType, Chattable chattable, String message) {
        Intent intent = new Intent(context, OpenChatRoomReceiver.class);
        intent.putExtra("jelly_user", chattable);
        // Example: an id hash of 12345678 with type 2 gives 12345680 % 100000 = 45680, so later
        // messages from the same chat and type replace that notification instead of adding a new
        // one.
        int notificationId = Math.abs(chattable.getId().hashCode() + notificationType) % 100000;
        // The message serves as both the body text and the ticker, and null options select the
        // defaults.
        postNotification(notificationId, chattable.getFullName(), message, message, intent, null);
    }

    public void postNotification(int notificationId, String title, String text, String ticker, Intent broadcastIntent, NotificationOptions options) {
        if (options == null) {
            options = new NotificationOptions();
        }
        // Using the notification id as request code gives each notification its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras of one that already exists with that code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Lights are always on, while sound and vibration are added per flag; playSound true and
        // vibrate false give DEFAULT_LIGHTS | DEFAULT_SOUND.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (options.playSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (options.vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setContentIntent(pendingIntent)
                .setAutoCancel(options.autoCancel)
                .setDefaults(defaults);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
    }
}
