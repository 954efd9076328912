/*
 * Fetches a named relation list from the server as a JSON array in the background. On the main
 * thread it hands the array, or the failure, to a ResultCallback wrapped in an AsyncResult.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.request.RequestSender;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class RelationLookupTask extends AsyncTask<Void, Void, Void> {

	private boolean includeProfiles;
	private boolean includeProfilePictures;
	private String relationName;
	private AsyncResult<JSONArray> result;
	private ResultCallback<JSONArray> callback;

	/**
	 * Shorthand that asks for both profiles and profile pictures.
	 */
	public RelationLookupTask(
            String relationName,
            ResultCallback<JSONArray> callback) {
		this(relationName, true, true, callback);
	}

	public RelationLookupTask(
            String relationName,
            boolean includeProfiles,
            boolean includeProfilePictures,
            ResultCallback<JSONArray> callback) {
	
		this.relationName = relationName;
		this.includeProfiles = includeProfiles;
		this.includeProfilePictures = includeProfilePictures;
		this.callback = callback;	
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", this.relationName);
			json.put("getProfiles", includeProfiles);
			json.put("getProfilePicture", includeProfilePictures);
			
			// The name and the two include flags are sent as a request body through getWithBody.
			HttpResponse response = new RequestSender().getWithBody("relation", json);
			
			// Any status other than 200 becomes a "Connection Error" exception. In every case the
			// AsyncResult holds either the array or an exception.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String body = EntityUtils.toString(response.getEntity());
				JSONArray results = new JSONArray(body);
				this.result = new AsyncResult<JSONArray>(results, null);
			} else {
				throw new Exception("Connection Error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.result = new AsyncResult<JSONArray>(null, e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// callback must not be null.
		callback.onResult(this.result);
	}
}
