/*
 * Reports a user by posting a block relation with a reason code. It then tells the listener on the
 * main thread whether the server answered with a 2xx status.
 */
package com.obroria.jelly.user;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

public class ReportUserTask extends AsyncTask<Void, Void, Void> {

	private String userId;
	private ReportCallback listener;
	private int reportCode;

	private int statusCode;

	public ReportUserTask(String userId, int reportCode, ReportCallback listener) {
		this.userId = userId;
		this.reportCode = reportCode;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", "block");
			json.put("id", userId);
			json.put("reportCode", reportCode);
			HttpResponse response = new RequestSender().post("relation", json);
			this.statusCode = response.getStatusLine().getStatusCode();
			// The response body is only logged, never parsed.
			AppServices.logInfo("[ReportTask]statusCode " + this.statusCode);
			AppServices.logInfo("[ReportTask]response " + EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Integer division compares status classes: 204/100 is 2 and counts as success. If the
		// request threw, statusCode stays 0 and the result is false.
		listener.onResult(this.statusCode / 100 == HttpsURLConnection.HTTP_OK / 100);
	}

}
