/*
 * Runs a background HTTP call to the purchase endpoint, shared by the purchase and confirmation
 * steps. doInBackground builds a query URL from the constructor values and keeps the body of a 200
 * response. onPostExecute then passes that body, or null after any other status or an exception,
 * to the callback on the main thread.
 */
package com.obroria.jelly.telcel;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TelcelPurchaseTask extends TelcelAsyncTask {

    private String number;
    private String appId;
    private String telcomId;
    private String sku;
    private String token;
    private boolean confirmOnly;
    private String responseBody;

    /**
     * confirmOnly selects a delayed GET confirmation instead of a POST purchase; the six-argument
     * constructor always makes a purchase.
     */
    public TelcelPurchaseTask(String number, String appId, String telcomId, String sku, String token, boolean confirmOnly, TelcelResponseListener callback) {
        this.number = number;
        this.appId = appId;
        this.telcomId = telcomId;
        this.sku = sku;
        this.token = token;
        this.confirmOnly = confirmOnly;
        this.callback = callback;
    }

    public TelcelPurchaseTask(String number, String appId, String telcomId, String sku, String token, TelcelResponseListener callback) {
        this(number, appId, telcomId, sku, token, false, callback);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppServices.logInfo("[TelcelPurchaseTask] purchasing or confirming " + confirmOnly);
        // Values are concatenated into the query as given, without encoding.
        String URL = AppServices.appContext.getString(R.string.telcel_purchase_url) + "?"
                + "number=" + number
                + "&appId=" + appId
                + "&telcomId=" + telcomId
                + "&sku=" + sku
                + "&token=" + token;
        HttpResponse httpResponse;
        try {
            // The one-second wait before each confirmation paces the dialog's polling loop.
            if (confirmOnly) Thread.sleep(1000);
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpRequestBase httpRequestBase = confirmOnly ? new HttpGet(URL) : new HttpPost(URL);
            httpResponse = defaultHttpClient.execute(httpRequestBase);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            AppServices.logInfo("[TelcelPurchaseTask] status " + statusCode);
            if (statusCode == 200) {
                responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                AppServices.logInfo("[TelcelPurchaseTask] responseCode " + responseBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void response) {
        super.onPostExecute(response);
        // responseBody stays null unless the request returned 200, so listeners must handle null.
        callback.onResponse(responseBody);
    }
}
