/*
 * Fetches a user's profile picture URL in the background from the picture endpoint, taking the
 * response body as the URL. On the main thread a non-empty result is stored under
 * profilePictureUrl in UserPropertiesCache, so later loads skip the request, and is passed to the
 * helper's applyPicture for display.
 */
package com.obroria.jelly.forum;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class PictureFetchTask extends AsyncTask<Void, Void, Void> {

    final UserPropertiesHelper owner;
    final String userId;
    final ImageView view;
    String pictureUrl;

    PictureFetchTask(UserPropertiesHelper owner, String userId, ImageView view) {
        this.owner = owner;
        this.userId = userId;
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... none) {

        try {
            RequestSender sender = new RequestSender();
            HttpResponse response = sender.get("picture/" + userId, (List) null);
            pictureUrl = EntityUtils.toString(response.getEntity());
            AppServices.logInfo("[UserPropertiesHelper] picture retrieved " + pictureUrl);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if((pictureUrl != null) && !pictureUrl.isEmpty()) {
            // A one-user, one-field map, so mergeUsers adds this field without dropping the user's
            // other cached properties.
            Map<String, HashMap<String, String>> user = new HashMap<String, HashMap<String, String>>();
            user.put(userId, new HashMap<String, String>());
            user.get(userId).put("profilePictureUrl", pictureUrl);
            UserPropertiesCache.mergeUsers(user);
            owner.applyPicture(view, userId, pictureUrl);
        }
    }
}
