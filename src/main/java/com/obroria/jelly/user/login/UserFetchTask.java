/*
 * Loads a profile by id in the background and passes it to a callback on the main thread.
 * fetchUser sends a GET with a JSON body to "profile/<id>", parses the user and puts it into the
 * user session. Every failure becomes a generic localized error and triggers a default downtime
 * fetch, and some status codes log the user out first. The outcome is kept in a field between the
 * background step and onPostExecute, where deliverResult hands it to the callback.
 */
package com.obroria.jelly.user.login;

import android.content.Context;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.DowntimeFetcher;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserFetchTask extends AsyncTask<Void, Void, Void> {

    /**
     * Written by fetchUser on the worker thread and read by deliverResult; AsyncTask runs
     * onPostExecute only after doInBackground has returned.
     */
    private AsyncResult<User> result;
    private ResultCallback<User> callback;
    private Context context;
    private String userId;
    private boolean countView;

    /**
     * countView defaults to false, so no countView param is sent.
     */
    public UserFetchTask(Context context, String profileUserId, ResultCallback<User> callback){
        this(context, profileUserId, false, callback);
    }

    public UserFetchTask(Context context, String profileUserId, boolean countView, ResultCallback<User> callback){
        this.context = context;
        this.userId = profileUserId;
        this.countView = countView;
        this.callback = callback;
    }

    protected Void doInBackground(Void... args) {
        return fetchUser(args);
    }

    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected Void fetchUser(Void... args){
        Exception exception;
        User user = null;
        AppServices.logInfo("[UserFetcherTask] starting");
        try {
            JSONObject params = new JSONObject();
            if (countView) {
                params.put("countView", countView);
            }
            RequestSender requestSender = new RequestSender();
            HttpResponse response = requestSender.getWithBody("profile/" + userId, params);
            String result = EntityUtils.toString(response.getEntity());
            int responseCode = response.getStatusLine().getStatusCode();
            AppServices.logInfo("result " + result + " response code " + responseCode);
            // Any status other than 200 counts as failure, including other 2xx codes.
            if (responseCode != 200){
                User existingUser = User.getInstance();
                // A 404 logs out only when there is no current user or the missing profile is the
                // current user's own id; a 404 for someone else's profile just fails.
                if (responseCode == 403 || (responseCode == 404 && (existingUser == null || existingUser.getId().equals(userId))) ) {
                    // access forbidden or own profile missing: log out
                    AppServices.getServerManager().logout();
                }
                // This bare exception is caught below and replaced by the generic message, so the
                // status code never reaches the callback.
                throw new Exception();
            }
            JSONObject returnJson = new JSONObject(result);
            user = User.fromJson(returnJson);
            // The id comes from the requested id, not from the response body.
            user.setId(userId);
            // Every successful fetch replaces the session's user, whichever id was requested.
            AppServices.getUserSession().setUser(user);
            exception = null;
        } catch (Exception e) {
            e.printStackTrace();
            exception = new Exception(context.getString(R.string.exception_something_went_wrong));
            new DowntimeFetcher(context, null).fetchDefault();
        }
        result = new AsyncResult<User>(user, exception);
        AppServices.logInfo("[UserFetcherTask] done " + user + " " + exception);
        return null;
    }

    /**
     * Runs on the main thread after fetchUser, so result is already set here; the callback must be
     * non-null.
     */
    protected void deliverResult(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onResult(result);
    }
}
