/*
 * Loads one author's forum activity on a background thread and hands it to a callback on the main
 * thread. doInBackground posts the author to the activity endpoint and turns each returned entry
 * into a thread-backed item. It then loads the users for those threads, and all of this finishes
 * before onPostExecute runs. The callback always receives a history object, and any exception from
 * the request or the user loading is passed alongside whatever items were parsed so far.
 */
package com.obroria.jelly.forum.activity;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.forum.ForumDates;
import com.obroria.jelly.forum.ForumRequest;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.UserPropertiesHelper;
import com.obroria.jelly.forum.activity.items.BaseForumActivityItem;
import com.obroria.jelly.forum.activity.items.CommentItem;
import com.obroria.jelly.forum.activity.items.ThreadItem;
import com.obroria.jelly.forum.activity.items.VoteItem;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the forum activities for a specific user.
 */
public class ForumActivityFetcher {

    public void fetch(final String author, final ResultCallback<ForumActivityHistory> callback) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // Written on the background thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground has finished.
            Exception error;
            ForumActivityHistory result;

            @Override
            protected void onPostExecute(Void aVoid) {
                deliverResult(aVoid);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return fetchHistory(params);
            }

            protected Void fetchHistory(Void[] objects) {
                // Created before the request, so the callback gets a non-null history even when an
                // error occurs.
                result = new ForumActivityHistory();
                try {
                    JSONArray array = requestActivity(author);
                    if (array != null) {
                        parseActivities(result, array);
                        cacheThreads(result);
                    }
                } catch (Exception e) {
                    error = e;
                }
                return null;
            }

            protected void deliverResult(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.onResult(new AsyncResult<ForumActivityHistory>(result, error));
            }
        };
        task.execute();
    }

    private void parseActivities(ForumActivityHistory history, JSONArray array) {
        for (int i = 0, len = array.length(); i < len; ++i) {
            try {
                JSONObject json = array.getJSONObject(i);
                // The thread is built before the type is checked, so an entry missing any of these
                // fields is skipped whatever its type.
                ForumThread thread = new ForumThread(json.getInt("threadId"), json.getString("threadTitle"), json.getString("threadContent"), json.getString("threadAuthor"));
                // optString does not throw, so a missing creation date does not drop the entry.
                thread.setCreatedDate(ForumDates.parseDate(json.optString("threadCreationDate")));
                BaseForumActivityItem item = null;
                String activityType = json.getString("activityType");
                if ("created".equals(activityType)) {
                    item = new ThreadItem();
                } else if ("commented".equals(activityType)) {
                    item = new CommentItem();
                } else if ("voted".equals(activityType) || "votedComment".equals(activityType)) {
                    item = new VoteItem();
                }
                if (item != null) {
                    item.setThread(thread);
                    history.getItems().add(item);
                }
            } catch (JSONException e) {
                // Skip this item.
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the thread of every item, in order, and loads their users in one call; this runs on
     * the background thread because fetchHistory calls it.
     */
    private void cacheThreads(ForumActivityHistory history) {
        List<ForumThread> threads = new ArrayList<ForumThread>();
        for (ForumActivityItem item : history.getItems()) {
            if (item instanceof BaseForumActivityItem) {
                threads.add(((BaseForumActivityItem) item).getThread());
            }
        }
        new UserPropertiesHelper().loadThreadUsers(threads, true);
    }

    /**
     * SneakyThrows lets checked exceptions from the JSON and HTTP calls escape undeclared;
     * fetchHistory catches them and reports them through the callback.
     */
    @SneakyThrows
    private JSONArray requestActivity(String author) {
        JSONObject request = new JSONObject();
        request.put("author", author);
        HttpResponse response = new ForumRequest().post("activity", request);
        String content = EntityUtils.toString(response.getEntity());
        AppServices.logInfo("[ForumActivityHistoryFetcher] response: " + content);
        return new JSONArray(content);
    }
}
