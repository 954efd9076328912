/*
 * Downloads the current notifications and turns them into NotificationItem objects. fetch posts an
 * empty query to the notifications endpoint on a background thread, parses each JSON entry and
 * hands the list to the callback on the main thread. parseNotification builds the Post from the
 * thread fields and keeps only entries that report at least one vote or comment.
 */
package com.obroria.hurly.core.history;

import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.util.http.RequestSender;

import android.os.AsyncTask;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFetcher {

    public void fetch(final NotificationCallback callback) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private ArrayList<NotificationItem> notifications;

            protected Void doInBackground(Void... args) {
                try {
                    // The list is created before the request, so if the request or parsing throws,
                    // the callback receives an empty list rather than null.
                    notifications = new ArrayList<NotificationItem>();
                    JSONArray activities = requestNotifications();
                    parseList(notifications, activities);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                callback.onNotificationsLoaded(notifications);
            }
        };

        task.execute();
    }

    public void parseList(ArrayList<NotificationItem> notifications, JSONArray list) {
        int n = list.length();
        for (int i = 0; i < n; i++) {
            try {
                // An entry missing threadId, type, voteCount or commentCount throws and is
                // skipped, and the rest of the array is still parsed.
                parseNotification(notifications, list.getJSONObject(i));

            } catch (Exception e) {
            }
        }
    }

    public static void parseNotification(ArrayList<NotificationItem> notifications, JSONObject json) throws JSONException {
        // threadId is required through getLong, unlike the other thread fields, which fall back to
        // defaults through the opt methods.
        long postId = json.getLong("threadId");
        Post post = new Post();
        post.setPostId(postId);
        post.setTitle(json.optString("threadTitle"));
        post.setPhoto(json.optString("threadPhoto"));
        post.setPhotoWidth(json.optInt("threadPhotoWidth"));
        post.setPhotoHeight(json.optInt("threadPhotoHeight"));
        post.setCaptionTop(json.optString("threadCaptionTop"));
        post.setCaptionBottom(json.optString("threadCaptionBottom"));
        post.setContent(json.optString("threadContent"));
        post.setUserId(json.optLong("userId"));
        post.setUserName(json.optString("userName"));
        // When the server omits status it defaults to 0, which NotificationStore counts as unread.
        NotificationItem notification = new NotificationItem(
                json.optLong("notificationId"),
                json.getString("type"),
                post,
                json.getInt("voteCount"),
                json.getInt("commentCount"),
                json.optInt("status", 0)
        );
        // An entry with zero votes and zero comments is dropped, since buildText would have no
        // count to show.
        if (notification.getCommentCount() > 0 || notification.getVoteCount() > 0) {
            notifications.add(notification);
        }
    }

    @SneakyThrows
    final JSONArray requestNotifications() {
        JSONArray notifications;
        JSONObject query = new JSONObject();
        HttpResponse response = new RequestSender().post("notifications", query);
        String notificationsText = EntityUtils.toString(response.getEntity());
        // The body must be a bare JSON array; otherwise the JSONException escapes through
        // SneakyThrows into doInBackground.
        notifications = new JSONArray(notificationsText);
        return notifications;
    }
}
