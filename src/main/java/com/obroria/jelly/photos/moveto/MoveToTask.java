/*
 * Background task that sends a PUT to "picture" with the album's key as "type" and the ids of all
 * given pictures as "ids". It then passes null or an error to the callback on the main thread. Any
 * exception, including a status outside 2xx, becomes one generic localized error.
 */
package com.obroria.jelly.photos.moveto;

import android.app.Activity;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.AlbumHelper;
import com.obroria.jelly.user.UserPicture;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MoveToTask extends AsyncTask<Void, Void, Exception> {

    private final Activity activity;
    private final int albumId;
    private final ArrayList<UserPicture> pictures;
    private final MoveToCallback callback;

    public MoveToTask(Activity activity, int albumId, ArrayList<UserPicture> pictures, MoveToCallback callback) {
        this.activity = activity;
        this.albumId = albumId;
        // The list is copied, so a later change to the caller's list, such as a rollback, doesn't
        // alter the ids sent.
        this.pictures = new ArrayList<UserPicture>(pictures);
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            JSONArray ids = new JSONArray();
            for (UserPicture picture : pictures) {
                ids.put(picture.id);
            }
            JSONObject data = new JSONObject();
            data.put("type", AlbumHelper.getAlbumKey(albumId));
            data.put("ids", ids);

            AppServices.logInfo("[MoveToTask] moving pictures " + data);
            HttpResponse response = new RequestSender().put("picture", data);
            int status = response.getStatusLine().getStatusCode();
            // Integer division by 100 keeps only the status class: 204 gives 2 and passes, 404
            // gives 4 and fails.
            if (status / 100 != 2) {
                throw new Exception("status " + status);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // The original cause is only printed; the callback sees the generic message.
            return new Exception(activity.getString(R.string.exception_something_went_wrong));
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        // A null callback is allowed, and the result is then discarded.
        if (callback != null) {
            callback.onComplete(error);
        }
    }
}
