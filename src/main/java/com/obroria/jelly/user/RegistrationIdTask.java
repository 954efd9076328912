/*
 * Registers the current push registration id with the server as the androidRegId profile property
 * on a background thread. Back on the main thread it adds the id to the user's list of ids and
 * continues the status check.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

class RegistrationIdTask extends AsyncTask<Void, Void, Void>
{
    final UserStatusChecker checker;

    final String registrationId;

    final User user;

    final Runnable callback;

    RegistrationIdTask(UserStatusChecker checker, String registrationId, User user, Runnable callback)
    {
        this.checker = checker;
        this.registrationId = registrationId;
        this.user = user;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            JSONObject profileProps = new JSONObject();
            profileProps.put("androidRegId", (Object) registrationId);
            HttpResponse response = new RequestSender().put("profileProps", profileProps);

            AppServices.logInfo("[UserStatusCheck] done updating registration Id, status " + response.getStatusLine().getStatusCode());

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        // The id is recorded even when the request failed, so checkRegistrationId does not start
        // this task again for the same id and the check cannot loop on it.
        user.getAndroidRegIds().add(registrationId);
        checker.checkStatus(false, callback);
    }
}
