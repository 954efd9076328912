/*
 * Builds the intent that opens PostActivity for a notification, with the post and the notification
 * item attached as extras.
 */
package com.obroria.hurly.core.history;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obroria.hurly.core.post.PostActivity;

public class NotificationIntentFactory {

    public PendingIntent createPendingIntent(Context context, NotificationItem item) {
        PendingIntent pendingIntent;
        Intent openIntent = new Intent(context, PostActivity.class);
        openIntent.putExtra("post", item.getPost());
        openIntent.putExtra("notification", item);
        // The request code 2000 + getUniqueId() gives each item its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent that has the same code.
        pendingIntent = PendingIntent.getActivity(
                context,
                (int) (2000 + item.getUniqueId()),
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return pendingIntent;
    }
}
