/*
 * Sends a Facebook access token to the server as the facebookToken profile property on a
 * background thread. Any failure is swallowed, and nothing runs when it ends, so the status check
 * never waits on it.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.request.RequestSender;

import org.json.JSONObject;

class FacebookTokenTask extends AsyncTask<Void, Void, Void>
{
    final UserStatusChecker checker;

    final String facebookToken;

    FacebookTokenTask(UserStatusChecker checker, String facebookToken)
    {
        this.checker = checker;
        this.facebookToken = facebookToken;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            JSONObject profileProps = new JSONObject();
            profileProps.put("facebookToken", (Object) facebookToken);
            new RequestSender().put("profileProps", profileProps);
        }
        catch(Exception e)
        {
        }

        return null;
    }
}
