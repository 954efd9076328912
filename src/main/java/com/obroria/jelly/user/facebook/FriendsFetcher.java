/*
 * Requests /me/friends for the active Facebook session asynchronously and hands the callback the
 * id of each entry in the response's data array.
 */
package com.obroria.jelly.user.facebook;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;

import org.json.JSONArray;

public class FriendsFetcher {

    public void fetch(final FriendsCallback callback) {
        new Request(Session.getActiveSession(), "/me/friends", null, HttpMethod.GET,
            new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    ArrayList<String> ids = new ArrayList<String>();
                    try {
                        // An error response, or one without a graph object, leaves the list empty,
                        // and the callback is still called.
                        if (response.getError() == null && response.getGraphObject() != null) {
                            JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                ids.add(data.getJSONObject(i).getString("id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse failure partway through keeps the ids read so far, so the callback
                    // can receive a partial list.
                    callback.onFriendsFetched(ids.toArray(new String[ids.size()]));
                }
            }).executeAsync();
    }
}
