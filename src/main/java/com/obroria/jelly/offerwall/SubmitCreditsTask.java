/*
 * Posts an addToTotal action with the credit count to the player endpoint off the main thread, and
 * on a 2xx status subtracts that count from the pending credits. Any exception is printed and
 * leaves success false, so the credits stay pending for the next claim.
 */
package com.obroria.jelly.offerwall;

import android.content.Context;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Task for submitting credits to the server
 */
final class SubmitCreditsTask extends AsyncTask<Void, Void, Void> {

    final int amount;
    final Context context;

    boolean success;

    SubmitCreditsTask(int amount, Context context) {
        this.amount = amount;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            RequestSender sender = new RequestSender();

            JSONObject json = new JSONObject();
            json.put("action", "addToTotal");
            json.put("count", amount);

            HttpResponse response = sender.post("player", json);
            int statusCode = response.getStatusLine().getStatusCode();
            // Integer division maps every status from 200 to 299 to 2, for example 204 / 100 = 2.
            success = (statusCode / 100) == 2;

            if(success) {
                Offerwall.resetCredits(context, amount);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(success) {
            AppServices.getBillingManager().shutdown();
        }
    }
}
