/*
 * Sends a "maybe" relation for one user id to the server off the UI thread, as a DELETE when
 * removing and a POST otherwise, then hands the result to the callback on the UI thread: null on a
 * 2xx status, "error" on any other status or exception.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class MaybeUpdateTask extends AsyncTask<Void, Void, Void> {

	private String userId;
	private MaybeCallback callback;
	private boolean removeMaybe;
	private String error = null;

	public MaybeUpdateTask(String userId, boolean removeMaybe, MaybeCallback callback) {
		this.userId = userId;
		this.removeMaybe = removeMaybe;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", "maybe");
			json.put("id", userId);
			HttpResponse response = removeMaybe ?
					new RequestSender().delete("relation", json) :
					new RequestSender().post("relation", json);
			// Integer division compares status classes, so 204 / 100 = 2 matches 200 / 100 and
			// succeeds, while 404 gives 4 and fails.
			error = (response.getStatusLine().getStatusCode() / 100 == HttpURLConnection.HTTP_OK / 100) ?
					null :
					"error";
		} catch (Exception e) {
			e.printStackTrace();
			error = "error";
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The callback is optional; without one the result is dropped.
		if (callback != null) {
			callback.onComplete(error);
		}
	}
}
