/*
 * Loads pages of threads from the server and accumulates them into one list. load ignores calls
 * while a request is running or after the last page. Otherwise it posts a find request with the
 * sort and the previous page's token, and parses the threads in the background. It then appends
 * them on the main thread before notifying the listener. Any failure ends paging rather than
 * retrying.
 */
package com.obroria.hurly.core.feed;

import android.os.AsyncTask;

import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.util.http.RequestSender;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedLoader {
    private int sort;
    private long nextPageToken;
    private boolean hasMore = true;
    private boolean loading;
    private List<Post> items = new ArrayList<Post>();

    public FeedLoader() {
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<Post> getItems() {
        return items;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void load(final FeedLoadListener listener) {
        // Prevents overlapping requests. Once hasMore is false, this instance makes no further
        // request, because nothing shown here sets it back to true.
        if (loading || !hasMore) {
            return;
        }
        loading = true;

        new AsyncTask<Void, Void, List<Post>>() {
            @Override
            protected List<Post> doInBackground(Void... params) {
                try {
                    HttpResponse response = new RequestSender().post("thread", buildRequest());
                    JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                    List<Post> posts = parseThreads(json);
                    // A response without the token reads as 0, and buildRequest then leaves the
                    // field out of the next request.
                    nextPageToken = json.optLong("nextPageToken");
                    // this token value marks that there are no further pages
                    hasMore = !posts.isEmpty() && nextPageToken != 5184001L;
                    return posts;
                } catch (Exception e) {
                    hasMore = false;
                    return new ArrayList<Post>();
                }
            }

            @Override
            protected void onPostExecute(List<Post> posts) {
                items.addAll(posts);
                loading = false;
                listener.onLoaded(FeedLoader.this);
            }
        }.execute();
    }

    protected JSONObject buildRequest() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("action", "find");
        request.put("sort", sort);
        // The first request has token 0 and omits the field. Later requests send the token
        // returned with the previous page.
        if (nextPageToken > 0) {
            request.put("nextPageToken", nextPageToken);
        }
        return request;
    }

    protected List<Post> parseThreads(JSONObject response) throws JSONException {
        List<Post> posts = new ArrayList<Post>();
        JSONArray threads = response.optJSONArray("threads");
        // A response without a threads array yields an empty list, which also sets hasMore to
        // false.
        int count = threads != null ? threads.length() : 0;
        for (int i = 0; i < count; i++) {
            posts.add(Post.fromJson(threads.getJSONObject(i)));
        }
        return posts;
    }
}
