/*
 * Reports a jumbo-tile purchase to the "iap" endpoint with the tile's day count. Back on the UI
 * thread, it clears the tile's pending state only if the server answered 200.
 */
package com.obroria.jelly.browse;

import android.os.AsyncTask;

import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

class JumboTilePurchaseTask
        extends AsyncTask<Void, Void, Void> {
    /**
     * Stays 0 when the request throws, so a network failure leaves the tile pending.
     */
    int statusCode;
    final StoreJumboTile tile;

    JumboTilePurchaseTask(StoreJumboTile tile) {
        this.tile = tile;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject request = new JSONObject();
            request.put("type", "jumboTiles");
            request.put("days", this.tile.days);
            HttpResponse response = new RequestSender().post("iap", request);
            this.statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.statusCode == 200) {
            this.tile.clearPending();
        }
    }
}
