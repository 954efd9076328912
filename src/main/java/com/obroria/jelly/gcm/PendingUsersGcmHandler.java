/*
 * Updates the pending-chat count from a push message and posts a notification about pending users.
 * With exactly one pending user, it loads the pending list first and switches to the count
 * notification if the loader returns more than one user. With more than one, it goes straight to
 * the count notification. Both notifications use id 789 and open the main activity on the pending
 * screen through `OpenMainJellyActivityBroadcastReceiver`. `handle` sets the `context` and
 * `notificationHelper` fields before any show method runs.
 */
package com.obroria.jelly.gcm;

import android.content.Context;
import android.content.Intent;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.pending.PendingChatLoader;
import com.obroria.jelly.chat.pager.pending.PendingUsersListener;
import com.obroria.jelly.notification.NotificationPoster;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;

import org.json.JSONObject;

public class PendingUsersGcmHandler implements GcmHandler {

    private NotificationPoster notificationHelper;
    private Context context;

    @Override
    public void handle(Context context, JSONObject json) {
        this.context = context;
        if (notificationHelper == null) {
            notificationHelper = new NotificationPoster(context, null);
        }
        // `optInt` yields 0 when "numPendings" is missing, so the count is reset to 0 and no
        // notification is posted.
        int numPendings = json.optInt("numPendings");
        AppServices.getPendingChatManager().setPendingCount(numPendings);
        if (numPendings > 0) {
            if (numPendings == 1) {
                showPendingNotification();
            } else {
                showPendingCountNotification(numPendings);
            }
        }
    }

    private void showPendingNotification() {
        new PendingChatLoader(new PendingUsersListener() {
            @Override
            public void onUsersLoaded(ChatUser[] users, String type) {
                // Uses the loaded count rather than the pushed one. For example, if the push said
                // 1 but the loader returns 3 users, the count notification shows 3; an empty
                // result posts nothing.
                if (users.length > 1) {
                    showPendingCountNotification(users.length);
                } else if (users.length == 1) {
                    showPendingUserNotification(users[0]);
                }
            }
        }).loadPendingUsers();
    }

    private void showPendingCountNotification(int numPendings) {
        notificationHelper.postNotification(
                789,
                context.getString(R.string.new_pending_users_notification_title),
                context.getString(R.string.new_pending_users_notification_text, numPendings),
                context.getString(R.string.new_pending_users_notification_ticker),
                buildPendingIntent(),
                null);
    }

    private void showPendingUserNotification(ChatUser chatUser) {
        notificationHelper.postNotification(
                789,
                context.getString(R.string.new_pending_users_notification_title),
                context.getString(R.string.new_pending_user_notification_text),
                context.getString(R.string.new_pending_users_notification_ticker),
                buildPendingIntent(),
                null);
    }

    private Intent buildPendingIntent() {
        Intent intent = new Intent(context, OpenMainJellyActivityBroadcastReceiver.class);
        // The receiver checks only that this key is present.
        intent.putExtra("go_to_pendings", true);
        return intent;
    }

    @Override
    public String getType() {
        // `GcmBroadcastReceiver` routes a message here when its `messageType` extra is "1".
        return "1";
    }
}
