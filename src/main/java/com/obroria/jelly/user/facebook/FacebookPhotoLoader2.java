/*
 * Pages through the current user's Graph photos at "/me/photos" using offset and limit, passing
 * each filtered page to the PhotosListener and caching accepted photos in FacebookPhotoCache. The
 * loading flag keeps requests from overlapping, and a call made while busy sets reloadRequested so
 * the next page is fetched once the current one completes. hasMore becomes false when a page has
 * fewer than limit items or the response cannot be parsed.
 */
package com.obroria.jelly.user.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.obroria.jelly.user.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPhotoLoader2 {

    /**
     * Always overwritten by the constructor's pageSize.
     */
    int limit = 25;

    PhotoFilter filter;
    PhotosListener listener;

    boolean loading;
    boolean reloadRequested;
    boolean hasMore;

    int offset;

    public FacebookPhotoLoader2(int pageSize, PhotoFilter filter, PhotosListener listener) {
        this.limit = pageSize;
        this.filter = filter;
        this.listener = listener;

        hasMore = true;
    }

    public void loadPage() {
        // Also reached when hasMore is false; the flag is then set but no request is made.
        if (loading || !hasMore) {
            //already loading or nothing more to load
            reloadRequested = true;
            return;
        }
        loading = true;
        reloadRequested = false;

        try {
            Bundle params = new Bundle();
            params.putInt("offset", offset);
            params.putInt("limit", limit);

            new Request(Session.getActiveSession(), "/me/photos", params, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        ArrayList<FacebookPhoto> photos = new ArrayList<FacebookPhoto>();
                        try {
                            JSONArray data = response.getGraphObject().getInnerJSONObject()
                                .getJSONArray("data");
                            int count = data.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject photo = data.getJSONObject(i);
                                try {
                                    // A photo missing "id" or "images" throws here and is skipped
                                    // alone.
                                    FacebookPhoto p = new FacebookPhoto(User.getInstance().getId(),
                                        photo.getString("id"), photo.getJSONArray("images"));

                                    if (filter.accept(p.id)) {
                                        FacebookPhotoCache.photos.put(p.id, p);
                                        photos.add(p);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // Uses the raw item count before filtering: with limit 25, a full page
                            // of 25 means more may follow, while 10 ends paging.
                            hasMore = count == limit;
                        } catch (Exception e) {
                            e.printStackTrace();
                            hasMore = false;
                        }
                        listener.onPhotosLoaded(photos);

                        // The offset moves forward by limit even when parsing failed.
                        offset += limit;
                        loading = false;

                        // However many calls arrived while loading, exactly one follow-up page is
                        // requested.
                        if (reloadRequested) {
                            loadPage();
                        }
                    }
                }).executeAsync();

        } catch (Exception ex) {
            // null tells the listener the request could not be started; offset and hasMore are
            // left as they were.
            listener.onPhotosLoaded(null);
            loading = false;
        }
    }

}
