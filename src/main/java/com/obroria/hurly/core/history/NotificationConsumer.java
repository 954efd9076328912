/*
 * Marks notifications with a new status both locally and on the server. consume sets the status on
 * each item, cancels its system notification and tells the shared history cache's observers to
 * refresh. It then posts the collected notification ids with a consume action from a background
 * task. consumeById finds an item in that cache and consumes it with status 2.
 */
package com.obroria.hurly.core.history;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.http.RequestSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationConsumer {
    public void consume(Activity activity, List<NotificationItem> items, final int status) {

        final JSONArray array = new JSONArray();

        for (int i = items.size() - 1; i >= 0; i--) {
            NotificationItem item = items.get(i);
            item.setStatus(status);
            array.put(item.getNotificationId());
            NotificationManager mNotifyManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id 2000 + getUniqueId() uses the same formula NotificationIntentFactory uses for
            // its request code.
            mNotifyManager.cancel((int) (2000 + item.getUniqueId()));
        }

        // Observers are told before the request is sent, so the list shows the new status while
        // the server call is still pending.
        HurlyCore.historyCache.notifyChanged();

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... args) {
                try {
                    JSONObject query = new JSONObject();
                    query.put("action", "consume");
                    // status | 0 leaves the value unchanged; the server receives the same status
                    // that was set locally.
                    query.put("consumeStatus", status | 0);
                    query.put("notificationIds", array);
                    new RequestSender().post("notifications", query);
                } catch (Exception e) {
                }
                return null;
            }
        };

        task.execute();
    }

    public void consumeById(Activity activity, long notificationId) {
        ArrayList<NotificationItem> items = HurlyCore.historyCache.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            NotificationItem item = items.get(i);
            if (notificationId == item.getNotificationId()) {
                ArrayList<NotificationItem> itemSingletonList = new ArrayList<NotificationItem>();
                itemSingletonList.add(item);
                // Status 2 is the value the adapter draws in normal weight, and the break consumes
                // only the first match found from the end.
                consume(activity, itemSingletonList, 2);
                break;
            }
        }
    }
}
