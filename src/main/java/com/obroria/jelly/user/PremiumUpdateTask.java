/*
 * Sends the user's premium flag to the server on a background thread, then continues the status
 * check on the main thread. checkSubscription changes the flag on the local user before starting
 * this task. A failed request therefore leaves the local value changed and the flags matching, so
 * the next pass does not send it again.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.json.JSONObject;

class PremiumUpdateTask extends AsyncTask<Void, Void, Void>
{
    final UserStatusChecker checker;

    final Runnable callback;

    final User user;

    PremiumUpdateTask(UserStatusChecker checker, final User user, Runnable callback)
    {
        this.checker = checker;
        this.user = user;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            JSONObject profileProps = new JSONObject();
            profileProps.put("isPremium", user.isPremium());
            new RequestSender().put("profileProps", profileProps);
        }
        catch(Exception e)
        {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        AppServices.logInfo("[UserStatusCheck] updating premium done");

        // continue checking the status
        checker.checkStatus(false, callback);
    }
}
