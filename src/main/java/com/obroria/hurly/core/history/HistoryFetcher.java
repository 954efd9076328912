/*
 * Loads one user's activity history page by page from the activity endpoint. fetch starts a
 * background task that posts a request, parses the returned activities into HistoryItem objects
 * and appends them to the shared items list. The task then hands the whole accumulated list to the
 * callback on the main thread. The loading flag blocks overlapping calls, hasMore stops calls
 * after the last page, and nextPageToken carries the paging position from one request to the next.
 */
package com.obroria.hurly.core.history;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.http.RequestSender;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFetcher {
    boolean loading;
    private boolean hasMore = true;
    List<HistoryItem> items = new ArrayList<HistoryItem>();
    /**
     * -1 until the first fetch; once a positive id is stored, calls with any other id are refused.
     */
    private long userId = -1;
    private long nextPageToken;

    public void fetch(final long userId, final HistoryCallback callback) {

        // Such calls return without ever invoking the callback, so a caller waiting on it during a
        // load or after the last page gets nothing.
        if (loading || !hasMore) {
            return;
        }
        if (this.userId > 0 && this.userId != userId) {
            HurlyCore.logWarning("[HistoryFetcher] Can't use the same history fetcher for different user ids.");
            return;
        }
        this.userId = userId;
        loading = true;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {
                try {
                    ArrayList<HistoryItem> newItems = new ArrayList<HistoryItem>();
                    JSONArray activities = requestPage();
                    if (activities != null) {
                        parseActivities(newItems, activities);
                    }
                    // Items accumulate across calls, so page two is appended after page one in the
                    // same list.
                    items.addAll(newItems);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                loading = false;
                // The callback gets the whole accumulated list, not only the new page, and runs on
                // the main thread after doInBackground whatever its outcome.
                callback.onHistoryLoaded(userId, items);
            }
        };
        task.execute();
    }

    private void parseActivities(List<HistoryItem> items, JSONArray activities) {
        int n = activities.length();
        for (int i = 0; i < n; i++) {
            JSONObject json;
            try {
                json = activities.getJSONObject(i);
                // An entry that cannot be read is skipped, and the remaining entries are still
                // parsed.
                items.add(HistoryItem.fromJson(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SneakyThrows
    final JSONArray requestPage() {
        JSONObject query = new JSONObject();
        query.put("userId", userId);
        // The first request sends no token because nextPageToken starts at 0.
        if (nextPageToken > 0) {
            query.put("nextPageToken", nextPageToken);
        }
        HttpResponse response = new RequestSender().post("activity", query);
        String jsonText = EntityUtils.toString(response.getEntity());
        JSONObject json = new JSONObject(jsonText);
        // optLong yields 0 when the response has no token, so the following request again goes out
        // without one.
        nextPageToken = json.optLong("nextPageToken");
        // this token value marks that there are no further pages
        if (nextPageToken == 5184001L) {
            hasMore = false;
        }

        HurlyCore.logInfo("[HistoryFetcher] response: " + jsonText);
        return json.getJSONArray("activities");
    }
}
