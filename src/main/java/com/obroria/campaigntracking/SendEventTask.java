/*
 * Builds the event JSON on a background thread and posts it to the analytics "/eventTracking"
 * endpoint. Besides the fields from EventTracker, it adds the extra data only when given, the
 * phone number from the shared fetcher when one is known, and the profile id once the server
 * manager reports a loaded profile. On a 2xx reply, the body replaces the stored install id
 * through a CampaignSender built on the tracker's context. Other statuses are only logged, and
 * exceptions are only printed.
 */
package com.obroria.campaigntracking;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.request.RequestSender;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class SendEventTask extends AsyncTask<Void, Void, Void> {
	final EventTracker tracker;
	final String eventType;
	final String installationId;
	final String packageName;
	final String packageVersion;
	final String data;
	
	SendEventTask(EventTracker tracker, String eventType, String installationId, String packageName, String packageVersion, String data) {
		this.tracker = tracker;
		this.eventType = eventType;
		this.installationId = installationId;
		this.packageName = packageName;
		this.packageVersion = packageVersion;
		this.data = data;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("eventType", eventType);
			json.put("installationId", installationId);
			json.put("packageName", packageName);
			json.put("packageVersion", packageVersion);
			
			if (data != null) {
				json.put("data", data);
			}
			
			// The number is read at send time, so it reflects any number set by the referrer
			// handling before the task runs, not when track was called.
			String number = PaymentMethodBase.getPhoneNumberFetcher().getPhoneNumber();
			
			if (number != null && !number.isEmpty()) {
				json.put("number", number);
			}
			
			if (AppServices.getServerManager().isProfileLoaded()) {
				json.put("profileId", AppServices.getServerManager().getProfileId());
			}
			
			String baseUrl = RequestSender.getAnalyticsBaseUrl();
			String url = baseUrl + "/eventTracking";
			
			HttpPost post = new HttpPost(url);
			
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			entity.setContentType("application/json");
			post.setEntity(entity);
			
			RequestSender requestSender = new RequestSender();
			HttpResponse response = requestSender.createClient().execute(post);
			int responseCode = response.getStatusLine().getStatusCode();
			
			AppServices.logInfo("[EventsTracker] message >" + json + "<");
			AppServices.logInfo("[EventsTracker] response >" + responseCode + "<");
			
			// As in the campaign task, status / 100 == 2 accepts 200 to 299; any other status
			// leaves the old install id in place.
			if (responseCode / 100 == 2) {
				// Refresh install id
				String installId = EntityUtils.toString(response.getEntity());
				CampaignSender sender = new CampaignSender(tracker.context);
				sender.setInstallId(installId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
