/*
 * Loads feed pages for this app. It sets sort mode 3, adds isJelly to each request and refreshes
 * the server manager before every request. After parsing, posts with an empty type whose photo is
 * a YouTube URL are hidden and retyped as "url_video".
 */
package com.obroria.jelly.hurly;

import com.obroria.hurly.core.feed.FeedLoader;
import com.obroria.hurly.core.post.NewPostUrlActivity;
import com.obroria.hurly.core.post.Post;
import com.obroria.jelly.AppServices;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JellyFeedLoader extends FeedLoader {
    public JellyFeedLoader() {
        super();
        // The sort mode is fixed once at construction and applies to every request from this
        // loader.
        setSort(3);
    }

    @Override
    protected JSONObject buildRequest() throws JSONException {
        JSONObject obj = super.buildRequest();
        obj.put("isJelly", true);
        // The server manager is refreshed each time a request is built, so on every page load.
        AppServices.getServerManager().refresh();
        return obj;
    }

    @Override
    protected List<Post> parseThreads(JSONObject response) throws JSONException {
        List<Post> posts = super.parseThreads(response);
        for (Post p : posts) {
            // Only posts with an empty type are checked; posts that already have a type are
            // returned unchanged.
            if ("".equals(p.getType()) && NewPostUrlActivity.isYoutubeUrl(p.getPhoto())) {
                p.setHidden(true);
                p.setType("url_video");
            }
        }
        return posts;
    }
}
