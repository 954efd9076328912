/*
 * Uploads the user's profile, with the cached location, to the server in the background. On the
 * main thread it either reports the error, or refetches the current user, replaces the shared User
 * instance and then reports. Both outcomes go through ProfileUpdateCallback.onError, with null
 * meaning success.
 */
package com.obroria.jelly.user;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.DowntimeFetcher;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class ProfileUpdateTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private User user;
    private Exception error;

    ProfileUpdateCallback callback;

    public ProfileUpdateTask(Context context, User user, ProfileUpdateCallback callback) {
        this.context = context;
        this.user = user;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveProfile();
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected Void saveProfile(Void... parms) {
        try {

            JSONObject json = user.toJson();

            json.put("location", buildLocationJson());

            AppServices.logInfo("[UserProfileUpdateTask] Attempting to update profile " + json);

            HttpResponse response = new RequestSender().put("profile", json);
            AppServices.logInfo(
                    "[UserProfileUpdateTask] Response code " + response.getStatusLine().getStatusCode());
            // The response body is read here only to log it.
            HttpEntity responseEntity = response.getEntity();
            if (null != responseEntity) {
                AppServices.logInfo(
                        "[UserProfileUpdateTask] Put response " + EntityUtils.toString(responseEntity));
            }

            // Only 200 and 204 count as success. Any other status throws, so it reaches the shared
            // failure handling below.
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ||
                    response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                // success
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure is replaced with a generic localized message, and
            // DowntimeFetcher.fetchDefault is started.
            this.error = new Exception(context.getString(R.string.exception_something_went_wrong));
            new DowntimeFetcher(context, null).fetchDefault();
        }
        return null;
    }

    protected void deliverResult(Void result) {
        super.onPostExecute(result);

        // callback must be non-null, since both branches call it.
        if (this.error != null) {
            callback.onError(this.error);
        } else {
            // On success the profile is fetched again, so the callback fires only after this
            // second request ends. It gets null if the new User was installed, or the exception if
            // result.get() throws.
            new UserFetchTask(context, AppServices.getServerManager().getCurrentUserId(), new ResultCallback<User>() {
                @Override
                public void onResult(AsyncResult<User> result) {
                    try {
                        User.setInstance(result.get());
                        callback.onError(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                }
            }).execute();
        }
    }

    public JSONObject buildLocationJson() throws JSONException {
        JSONObject json = new JSONObject();

        Location location = AppServices.getFileCache().getLocation();
        // Without a cached location, both coordinates are sent as the string "0" instead of a
        // number.
        json.put("lon", location != null ? location.getLongitude() : "0");
        json.put("lat", location != null ? location.getLatitude() : "0");

        return json;
    }

}
