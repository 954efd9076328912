/*
 * Sends a match status for another user to the server in the background and tells the listener on
 * the main thread whether it produced a match.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class MatchRequestTask extends AsyncTask<Void, Void, Void> {

	private String toUserId;
	private int matchStatus;
	private MatchCallback listener;
	private String error;
	private boolean match;

	public MatchRequestTask(String toUserId, int matchStatus, MatchCallback listener) {
		this.toUserId = toUserId;
		this.matchStatus = matchStatus;
		this.listener = listener;

		// The status is recorded in the profile manager as soon as the task is built. This happens
		// before the request and whatever the server answers.
		AppServices.getProfileManager().setStatus(toUserId, matchStatus);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("to", toUserId);
			json.put("matchStatus", matchStatus);

			HttpResponse response = new RequestSender().post("match", json);
			// Only a 200 reads the match flag. Any other status or failure sets error and leaves
			// match false, and the listener receives both values.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String body = EntityUtils.toString(response.getEntity());
				json = new JSONObject(body);
				this.match = json.getBoolean("match");
			} else {
				error = "bad status code";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			error = e.toString();
		} catch (Exception e) {
			e.printStackTrace();
			error = e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// With a null listener the result is dropped.
		if (listener != null) {
			listener.onMatchResult(error, match);
		}
	}
}
