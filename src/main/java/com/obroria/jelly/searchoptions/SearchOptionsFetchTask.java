/*
 * Fetches the user's stored search preferences with a GET in the background. Then, on the UI
 * thread, it either applies them to the manager or uploads the local preferences instead. Only a
 * 200 response with parseable JSON is kept. Any other code, or an exception, leaves result null,
 * and onPostExecute then changes nothing.
 */
package com.obroria.jelly.searchoptions;

import android.content.Context;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SearchOptionsFetchTask extends AsyncTask<Void, Void, Void>
{
	private Context context;
	private SearchOptionsManager owner;
	private JSONObject result;

	public SearchOptionsFetchTask(Context context, SearchOptionsManager owner)
	{
		this.context = context;
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		AppServices.logInfo("[SearchOptionsUpdateFromServerTask] starting");
		try
		{
			RequestSender sender = new RequestSender();
			HttpResponse response = sender.get("preferences", (List) null);
			String responseString = EntityUtils.toString(response.getEntity());
			int code = response.getStatusLine().getStatusCode();
			AppServices.logInfo("[SearchOptionsUpdateFromServerTask] result " + responseString + " response code " + code);
			if (code == 200)
				result = new JSONObject(responseString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		if (this.result != null)
		{
			// If the preferences are empty, retain the client changes.
			owner.setEnabled(this.result.length() > 0);
			// Server values are applied only when they are non-empty and the online option is on.
			// A non-empty response with the online option off also falls to the else branch, so
			// local values replace the server's.
			if (owner.isEnabled() && owner.getOnlineOption().isOnline())
			{
				owner.fromJson(this.result);
			}
			else
			{
				User u = User.getInstance();
				// Without a user instance holding a complete profile, nothing is read or uploaded.
				if (u != null && u.isComplete())
				{
					// Read client preferences, and upload them if the user has a valid profile.
					owner.readPreferences(context);
					if (!owner.getOnlineOption().isOnline()) owner.getOnlineOption().toggleOnline(); // re-enable search
					// The upload runs with no listener, so its outcome is only logged.
					new SearchOptionsUploadTask(owner, null).execute();
				}
			}
		}
	}
}
