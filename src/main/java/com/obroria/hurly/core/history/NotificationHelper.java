/*
 * Shows system notifications and adds the notifications button to a screen. show moves to the main
 * thread through HurlyCore.mainHandler and calls showNow. showNow builds an auto-cancelling
 * notification with an icon chosen by type, the given title, text, ticker and tap intent, and
 * posts it under the caller's id. addButton inflates the button layout, pins it to the right of a
 * RelativeLayout at 48 dp square and binds it to a NotificationButton.
 */
package com.obroria.hurly.core.history;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Layout2;

public class NotificationHelper {

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the notification appears when the main handler runs the posted task, and it
     * never has a large icon on this path.
     */
    public void show(final int notificationId, final String title, final String text, final String bigText, final PendingIntent pendingIntent, final String type) {
        HurlyCore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNow(
                        notificationId,
                        title,
                        text,
                        bigText,
                        null,
                        pendingIntent,
                        type
                );
            }
        });
    }

    final void showNow(
            final int notificationId,
            final String title,
            final String text,
            final String bigText,
            final Bitmap largeIcon,
            final PendingIntent pendingIntent,
            final String type
    ) {
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(type.equals("thread") ? DrawableIds.h_notification_icon_blah_blah : DrawableIds.h_notification_icon_comments)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setTicker(bigText);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int mNotificationId = notificationId;
        Notification notif = builder.build();
        // Posting again with the same id replaces the earlier notification instead of adding one.
        notificationManager.notify(mNotificationId, notif);
    }

    public void addButton(RelativeLayout container) {
        float density = context.getResources().getDisplayMetrics().density;
        View view = LayoutInflater.from(context).inflate(Layout2.h_notifications_button, container, false);
        // Converts 48 dp to pixels, so at density 2.0 the button is 96 by 96 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (48 * density), (int) (48 * density));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(view, lp);
        new NotificationButton().bind(view);
    }
}
