/*
 * Deletes pictures on the server in the background. doInBackground sends their ids as {"ids":
 * [...]} in a DELETE to "picture", and any failure becomes one generic localized error, including
 * a status other than 200 or 204. onPostExecute then hands the same list and that error to the
 * callback on the UI thread.
 */
package com.obroria.jelly.photos.delete;

import android.content.Context;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.UserPicture;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeletePhotosTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ArrayList<UserPicture> pictures;
    private DeletePhotosCallback callback;
    /**
     * Set only in doInBackground and read in onPostExecute; it stays null when the delete
     * succeeded.
     */
    private Exception error;

    public DeletePhotosTask(Context context, ArrayList<UserPicture> pictures, DeletePhotosCallback callback) {
        this.context = context;
        this.pictures = pictures;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppServices.logInfo("[DeletePhotosTask] Deleting photos " + pictures);

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray pictureArray = new JSONArray();

            for (UserPicture picture : pictures) {
                pictureArray.put(picture.id);
            }

            jsonObject.put("ids", pictureArray);

            HttpResponse response = new RequestSender().delete("picture", jsonObject);

            int responseCode = response.getStatusLine().getStatusCode();

            AppServices.logInfo("[DeletePhotosTask] response code" + responseCode);

            // Other 2xx codes such as 201 also count as failures here, unlike the range check in
            // DeletePhotosAction.
            if (responseCode != 200 && responseCode != 204) {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new Exception(context.getString(R.string.exception_something_went_wrong));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onDeleted(pictures, error);
    }
}
