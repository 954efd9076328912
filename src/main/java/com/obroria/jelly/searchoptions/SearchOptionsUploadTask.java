/*
 * Sends the manager's current options as JSON in a PUT to preferences in the background. It
 * reports the outcome to an optional listener on the UI thread. Failures are only logged, and the
 * status code stays 0 after an exception.
 */
package com.obroria.jelly.searchoptions;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class SearchOptionsUploadTask extends AsyncTask<Void, Void, Void>
{
	private int statusCode;
	private SearchOptionsManager owner;
	private SearchOptionsUploadListener listener;

	public SearchOptionsUploadTask(SearchOptionsManager owner, SearchOptionsUploadListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		AppServices.logInfo("[SearchOptionsUpdateToServerTask] starting");
		try {
			AppServices.logInfo("[SearchOptionsUpdateToServerTask] attempting to send search options json " + owner.toJson());
			RequestSender sender = new RequestSender();
			HttpResponse response = sender.put("preferences", owner.toJson());
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String responseString = EntityUtils.toString(entity);
				AppServices.logInfo("[SearchOptionsUpdateToServerTask] response " + responseString);
			}
			statusCode = response.getStatusLine().getStatusCode();
			AppServices.logInfo("[SearchOptionsUpdateToServerTask] response code " + statusCode);
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// Success means a 2xx code; for example, 204 / 100 = 2. A code left at 0 by an exception
		// gives 0 and reports false.
		if (listener != null)
			listener.onUploadResult(statusCode / 100 == 2);
	}
}
