/*
 * Posts a login request on a background thread, then stores the result in the shared session back
 * on the main thread. The request object supplies the URL and fields, and this task adds the
 * device language and an optional registration id. On status 200 or 201, the id cookie from the
 * Set-Cookie headers becomes the session token, and the id field of the JSON body becomes the user
 * id.
 */
package com.obroria.hurly.core.user;

import android.os.AsyncTask;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.http.RequestSender;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, Void> {
    private LoginCallback callback;
    private LoginRequest request;
    private String registerId;

    private int responseCode;
    private String responseBody;
    private String cookie;
    private long userId;

    public LoginTask(final LoginRequest request, String registerId, final LoginCallback callback) {
        this.request = request;
        this.callback = callback;
        this.registerId = registerId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONObject json = new JSONObject();

        try {
            this.request.fillParams(json);

            if (this.registerId != null && !this.registerId.isEmpty()) {
                json.put("registerId", this.registerId);
            }

            json.put("language", getLanguage());

            HurlyCore.logInfo("[UserLoginTask] attempting login");

            RequestSender sender = new RequestSender();
            sender.setSendCookies(false);
            HttpResponse response = sender.post(this.request.getUrl(), json);

            this.responseCode = response.getStatusLine().getStatusCode();
            this.responseBody = EntityUtils.toString(response.getEntity());

            HurlyCore.logInfo("[UserLoginTask] result " + this.responseBody + " responseCode " + this.responseCode);

            // Any failure below, including a missing id cookie, jumps to the catch. That leaves
            // userId at 0, so no login happens, but the code and body are still reported.
            if (responseCode == 200 || responseCode == 201) {
                JSONObject obj = new JSONObject(responseBody);
                this.cookie = parseCookie(response.getHeaders("Set-Cookie"));

                if (this.cookie == null) {
                    throw new Exception();
                }

                this.userId = obj.getLong("id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String getLanguage() {
        Locale loc = Locale.getDefault();
        return loc.getLanguage();
    }

    // Returns the last "id=..." cookie part found across all headers, or null.
    private String parseCookie(Header[] headers) {
        String cok = null;
        for (Header h : headers) {
            String val2 = h.getValue();
            String temp[] = val2.split(";\\s*");
            String aval = null;
            for (String val3 : temp) {
                // matches needs the whole part to fit, so "id=abc" from "id=abc; Path=/" matches
                // but a bare "id=" does not. The stored token keeps the "id=" prefix.
                if (val3.matches("id=(.+)")) {
                    aval = val3;
                }
            }
            if (aval != null) {
                cok = aval;
            }
        }
        return cok;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The fields keep their defaults if the request failed early. In that case the callback,
        // which is always called, gets code 0 and a null body.
        if (this.cookie != null && !this.cookie.isEmpty() && this.userId > 0) {
            HurlyCore.session.login(this.cookie, this.userId);
        }

        this.callback.onLoginResult(this.responseCode, this.responseBody);
    }
}
