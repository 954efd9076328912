/*
 * Performs a login or sign-up described by a RequestBody and then yields a User to the callback.
 * On the worker thread, performLogin merges the request's params with device, install, locale,
 * package, phone and premium-award fields, posts them to the request's endpoint, and on 200 or 201
 * stores the session cookie and user id. Failures set the error field, and failures that happen
 * before any HTTP status are checked against the downtime service. On success, deliverResult marks
 * the device as logged in, then starts a UserFetchTask for logins or builds the user from the
 * request for sign-ups.
 */
package com.obroria.jelly.user.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.obroria.campaigntracking.CampaignSender;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.DowntimeData;
import com.obroria.jelly.request.DowntimeException;
import com.obroria.jelly.request.DowntimeFetcher;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.CountryUtils;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ResultCallback<User> callback;
    private RequestBody request;
    /**
     * Sent with the request only when non-empty, and for sign-ups added to the new user's
     * registration ids.
     */
    private String androidRegId;
    /**
     * Null means success; set by performLogin and read by deliverResult.
     */
    private Exception error;

    public UserLoginTask(Context context, RequestBody request, String androidRegId, ResultCallback<User> callback){
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.androidRegId = androidRegId;
    }

    protected Void doInBackground(Void... args) {
        return performLogin(args);
    }

    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected Void performLogin(Void... args){
        // Stays 0 until a response arrives, so the catch block uses 0 to tell a failure before any
        // HTTP status from one after it.
        int responseCode = 0;
        JSONObject result;
        JSONObject body = new JSONObject();
        try {
            // The request's params go in first, so any later put on the same key overwrites them.
            request.putParams(body);
            if (androidRegId != null && !androidRegId.isEmpty()) {
                body.put("androidRegId", androidRegId);
            }

            CampaignSender campaignSender = new CampaignSender(context);
            body.put("installationId", campaignSender.getInstallId());
            body.put("countryCode", CountryUtils.getCountryCode(context));
            String packageName = context.getPackageName();
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "missing";
            }
            body.put("language", Locale.getDefault().getLanguage());
            body.put("packageName", packageName);
            body.put("packageVersion", version);

            String number = PaymentMethodBase.getPhoneNumberFetcher().getPhoneNumber();
            if (number != null && ! number.isEmpty()) {
                body.put("number", number);
            }
            // Adds the award flag only when the conditions in addPremiumAward hold.
            addPremiumAward(body);

            RequestSender requestSender = new RequestSender();
            HttpResponse response = requestSender.post(request.getEndpoint(), body);
            responseCode = response.getStatusLine().getStatusCode();
            String resultString = EntityUtils.toString(response.getEntity());
            AppServices.logInfo("[UserLoginTask] result " + resultString + " responseCode " + responseCode);
            // Both 200 and 201 count as success.
            if (responseCode == 200 || responseCode == 201) {
                DowntimeData.clearFailures(context);
                result = new JSONObject(resultString);
                String cookie = findSessionCookie(response.getHeaders("Set-Cookie"));
                // A success reply without a matching session cookie is turned into an exception,
                // and because responseCode is already set it reports the generic error.
                if (cookie == null) {
                    throw new Exception();
                }
                String userId = result.getString("id");

                if (!result.isNull("installationId")) {
                    // The server's numeric install id is stored as a string; for example, 42
                    // becomes "42".
                    new CampaignSender(context).setInstallId(result.getInt("installationId") + "");//set, regardless of whether it's new or not
                }

                AppServices.getServerManager().storeSession(cookie, userId);
                request.readResponse(result);
                // A positive delay sleeps the worker thread after the session is stored, which
                // postpones deliverResult.
                int delay = request.getDelayMillis();
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            } else if (responseCode == 409 ){
                //email isn't unique
                error = new Exception(context.getString(R.string.exception_email_taken));
            } else if (responseCode == 401){
                //wrong password
                error = new Exception(context.getString(R.string.exception_email_password_wrong));
            } else {
                // Any other status throws, so the catch block picks the generic message; 409 and
                // 401 set error directly and skip the downtime check.
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // With no status: if the downtime service reports down, the error is a
            // DowntimeException; if it answers and is not down, a failure is recorded and a
            // DowntimeException is still used; if the lookup itself failed, the connection error
            // suggestion is used.
            if (responseCode == 0) {
                DowntimeData downtimeData = null;
                try {
                    downtimeData = new DowntimeFetcher(context, null).fetchDowntime();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (downtimeData != null && downtimeData.isDown) {
                    this.error = new DowntimeException(downtimeData);
                } else if (downtimeData != null && !downtimeData.isDown) {
                    DowntimeData.recordFailure(context);
                    this.error = new DowntimeException(downtimeData);
                } else {
                    this.error = new Exception(context.getString(R.string.exception_connection_error_suggestion));
                }
            } else {
                this.error = new Exception(context.getString(R.string.exception_something_went_wrong));
            }
        }
        return null;
    }

    /**
     * Requests the one-week award only when the resource flag is on and this device has not yet
     * had a successful login, as tracked by has_logged_in.
     */
    private void addPremiumAward(JSONObject body){
        if (context.getResources().getBoolean(R.bool.first_user_gets_limited_premium) && !getAwardPrefs().getBoolean("has_logged_in", false)){
            try {
                body.put("awardPremiumOneWeek", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from deliverResult on success, so failed attempts leave the device eligible for
     * the award.
     */
    private void markLoggedIn(){
        getAwardPrefs().edit().putBoolean("has_logged_in", true).apply();
    }

    private SharedPreferences getAwardPrefs(){
        return context.getSharedPreferences("award", Context.MODE_PRIVATE);
    }

    /**
     * Checks every Set-Cookie header, and a header qualifies only if a token fully matches id=...
     * and either a token matches the configured servlets domain or the test server is in use. The
     * whole token, such as "id=abc", is returned, not just its value, and if several headers
     * qualify the last one wins.
     */
    private String findSessionCookie(Header[] headers){
        String cookie = null;
        for (Header header : headers){
            HurlyCore.logInfo("[UserLoginTask] header " + header.getName());

            String splitRegex = ";\\s*";
            String[] subtokens = header.getValue().split(splitRegex);
            String cookieToken = null;
            boolean domainContainsBase = RequestSender.useTestServer; //the test server needs no domain match
            String domainRegex = "Domain=" + AppServices.getRemoteConfig().getJson().optString("servlets_domain");
            for (String token : subtokens){
                if (token.matches(domainRegex)){
                    domainContainsBase = true;
                }
                if (token.matches("id=(.+)")){
                    cookieToken = token;
                }
            }
            if (domainContainsBase){
                if (cookieToken != null) {
                    cookie = cookieToken; //domain and id must both be in this header
                }
            }
        }
        return cookie;
    }

    /**
     * On success, login requests fetch the full profile using the stored user id, and the callback
     * is then fired by that UserFetchTask; sign-ups build the user locally and call back at once.
     */
    protected void deliverResult(Void aVoid) {
        super.onPostExecute(aVoid);
        if (error == null){
            markLoggedIn();
            if (request.isLoginRequest()) {
                UserFetchTask userFetchTask = new UserFetchTask(context, AppServices.getServerManager().getStoredUserId(), callback);
                userFetchTask.execute();
            } else {
                User user = request.createUser();
                user.getAndroidRegIds().add(androidRegId);
                callback.onResult(new AsyncResult<>(user, null));
            }
        } else {
            callback.onResult(new AsyncResult<User>(null, error));
        }
    }
}
