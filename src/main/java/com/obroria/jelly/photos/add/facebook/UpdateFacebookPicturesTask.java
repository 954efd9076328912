/*
 * Sends a list of photo ids to the server in the background and reports the HTTP status on the
 * main thread. doInBackground wraps the ids as a JSON array under "facebookPictures" and PUTs it
 * to "profileProps"; onPostExecute then passes responseCode to the ResponseCodeListener.
 */
package com.obroria.jelly.photos.add.facebook;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateFacebookPicturesTask extends AsyncTask<Void, Void, Void> {

	private String[] ids;

	private ResponseCodeListener callback;

	private int responseCode;

	public UpdateFacebookPicturesTask(String[] ids, ResponseCodeListener callback) {
		this.ids = ids;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Send the ids of the pictures
			JSONObject object = new JSONObject();
			// For ids {"a", "b"} the body is {"facebookPictures":["a","b"]}.
			object.put("facebookPictures", new JSONArray(Arrays.asList(ids)));
			AppServices.logInfo("[UpdateFacebookPicturesTask] updating ids " + object);
			// Any exception is swallowed, leaving responseCode at its default of 0.
			responseCode = new RequestSender().put("profileProps", object).getStatusLine().getStatusCode();
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		AppServices.logInfo("[UpdateFacebookPicturesTask] responseCode " + responseCode);
		// Runs on the main thread after doInBackground and always calls back, with 0 when the
		// request failed.
		callback.onResponse(responseCode);
	};
}
