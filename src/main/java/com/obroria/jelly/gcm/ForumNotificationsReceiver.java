/*
 * Turns a forum push payload into notification items, loads the users of their threads off the
 * main thread, and then merges the items into the forum manager's list and posts a system
 * notification for each one. `handle` parses the JSON into fresh items, gives each item the
 * context and collects their threads. An `AsyncTask` loads the thread users in the background, and
 * its `onPostExecute` merges, posts and calls `notifyChanged` on the main thread. The poster and
 * context are stored in fields on each `handle` call, so `processItem` uses the context of the
 * latest call.
 */
package com.obroria.jelly.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.forum.UserPropertiesHelper;
import com.obroria.jelly.forum.activity.NotificationParser;
import com.obroria.jelly.forum.activity.OwnedItemStore;
import com.obroria.jelly.forum.activity.items.NotificationItem;
import com.obroria.jelly.notification.NotificationPoster;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumNotificationsReceiver implements GcmHandler {

    private NotificationPoster notificationHelper;
    private Context context;

    @Override
    public void handle(Context context, JSONObject json) {
        AppServices.logInfo("[ForumNotificationsReceiver] did receive " + json);
        this.context = context;
        if (notificationHelper == null) {
            notificationHelper = new NotificationPoster(context, null);
        }
        try {
            // The current list is taken before the background load and is merged only in
            // `onPostExecute`.
            final ArrayList<NotificationItem> existing = AppServices.getForumManager().getItems();
            final ArrayList<NotificationItem> fresh = new ArrayList<>();
            NotificationParser parser = new NotificationParser();
            parser.parseNotification(fresh, new OwnedItemStore(context), json);
            final List threads = new ArrayList<>();
            for (NotificationItem i : fresh) {
                i.setContext(context);
                threads.add(i.getThread());
            }
            // User loading runs in `doInBackground`; merging, posting and `notifyChanged` wait for
            // `onPostExecute` on the main thread, after the users are loaded.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    new UserPropertiesHelper().loadThreadUsers(threads, true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mergeItems(existing, fresh);
                    for (NotificationItem i : fresh) {
                        processItem(i);
                    }
                    AppServices.getForumManager().notifyChanged();
                }
            }.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Drops existing items that refer to the same thread and type as a fresh one, then puts the fresh items first
    private void mergeItems(ArrayList<NotificationItem> existing, ArrayList<NotificationItem> fresh) {
        // Walks backwards so `remove(j)` never shifts an index not yet visited. Example: existing
        // is [A, B] and fresh is [B2], where B2 has B's thread id and type. At j=1, B is removed;
        // at j=0, A is kept; `addAll` then gives [B2, A].
        for (int j = existing.size() - 1; j >= 0; j--) {
            NotificationItem i = existing.get(j);
            for (int k = 0; k < fresh.size(); k++) {
                NotificationItem l = fresh.get(k);
                if (i.getThread().getId() == l.getThread().getId() && i.getType().equals(l.getType())) {
                    existing.remove(j);
                    break;
                }
            }
        }
        existing.addAll(0, fresh);
    }

    // a notification that opens the thread (MainJellyActivity's go_to_forum_thread)
    private void processItem(NotificationItem i) {
        Intent intent = new Intent(context, OpenMainJellyActivityBroadcastReceiver.class);
        intent.putExtra("go_to_forum_thread", i.getThread());
        String title = context.getString(R.string.app_name);
        // The notification id is the hash of the item's reference, so items with equal references
        // share an id. The title is always the app name, and the thread title is used as both the
        // text and the ticker.
        notificationHelper.postNotification(i.getReference().hashCode(), title, i.getThread().getTitle(), i.getThread().getTitle(), intent, null);
    }

    private static NotificationListener listener;

    public static void setListener(NotificationListener l) {
        listener = l;
    }

    @Override
    public String getType() {
        // `GcmBroadcastReceiver` routes a message here when its `messageType` extra is "2".
        return "2";
    }
}
