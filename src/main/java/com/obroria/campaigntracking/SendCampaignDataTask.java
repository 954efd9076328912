/*
 * Posts the campaign data as JSON, with the current install id and country code, to the sender's
 * installation endpoint on a background thread. On a 2xx reply, the response body is saved as the
 * new install id. Any other status, or any exception, clears "has_sent_data" in the shared
 * preferences, so the next CampaignSender.send call posts again.
 */
package com.obroria.campaigntracking;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.util.CountryUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class SendCampaignDataTask extends AsyncTask<Void, Void, Void> {
	final CampaignSender sender;
	final String data;
	final SharedPreferences preferences;
	
	SendCampaignDataTask(CampaignSender sender, String data, SharedPreferences preferences) {
		this.sender = sender;
		this.data = data;
		this.preferences = preferences;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpPost post = new HttpPost(sender.endpointUrl);
			
			JSONObject json = new JSONObject();
			json.put("data", data);
			json.put("installationId", sender.getInstallId());
			json.put("countryCode", CountryUtils.getCountryCode(sender.context));
			
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			entity.setContentType("application/json");
			post.setEntity(entity);
			
			RequestSender requestSender = new RequestSender();
			HttpResponse response = requestSender.createClient().execute(post);
			int responseCode = response.getStatusLine().getStatusCode();
			
			AppServices.logInfo("[CampaignTrackingSender] response " + responseCode);
			
			// Integer division groups status codes by hundreds: 200 through 299 give 2 and count
			// as success, while 404 gives 4 and is thrown into the catch below.
			if (responseCode / 100 == 2) {
				String installId = EntityUtils.toString(response.getEntity());
				sender.setInstallId(installId);
			} else {
				throw new Exception("query failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reopening the gate here is what lets sendStoredData retry after a failed or
			// unreachable request.
			preferences.edit().putBoolean("has_sent_data", false).apply();
		}
		
		return null;
	}
}
