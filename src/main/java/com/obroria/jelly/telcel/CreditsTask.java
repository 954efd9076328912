/*
 * Background task that sends one GET to the credits URL taken from string resources, with the
 * action, number and app id appended as query parameters. When it finishes, it hands the trimmed
 * response body to the listener. The body stays null on any status other than 200 or on an
 * exception, and the listener still receives that null.
 */
package com.obroria.jelly.telcel;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CreditsTask extends TelcelAsyncTask {

    private String action;
    private String number;
    private String appId;
    private String responseBody;

    public CreditsTask(String action, String number, String appId, TelcelResponseListener callback) {
        this.action = action;
        this.number = number;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppServices.logInfo("[CreditsTask] " + action);
        String URL = AppServices.appContext.getString(R.string.telcel_credits_url)
                + "?action=" + action
                + "&number=" + number
                + "&appId=" + appId;
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(URL));
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            AppServices.logInfo("[CreditsTask] status " + statusCode);
            if (statusCode == 200) {
                // The body is read as UTF-8 and trimmed, so surrounding whitespace or a trailing
                // newline never reaches the listener.
                responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void response) {
        super.onPostExecute(response);
        callback.onResponse(responseBody);
    }
}
