/*
 * Stores campaign data in the "campaign_tracking" preferences and starts a SendCampaignDataTask to
 * post it to the analytics installation endpoint, at most once while the "has_sent_data" flag is
 * set. send saves the data before the check, so sendStoredData can retry later from the saved
 * copy. The task clears the flag when a request fails, which lets the next send post again. The
 * install id returned by the server is saved through setInstallId and read back by getInstallId
 * for later requests.
 */
package com.obroria.campaigntracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.analytics.AnalyticsTracker;
import com.obroria.jelly.request.RequestSender;

public class CampaignSender {
	Context context;
	String endpointUrl;
	
	public CampaignSender(Context context) {
		this.context = context;
		endpointUrl = RequestSender.getAnalyticsBaseUrl() + "/installation";
	}
	
	public void send(String data) {
		AppServices.logInfo("[CampaignTrackingSender] sending campaign data >" + data + "<");
		SharedPreferences preferences = getPreferences();
		// Saving before the once-only check means newer data replaces the stored copy even when no
		// request is made.
		preferences.edit().putString("data", data).apply();
		
		// Send data only once
		if (preferences.getBoolean("has_sent_data", false)) {
			return;
		}
		
		// Setting the flag before the task starts keeps a second call from posting again while the
		// first request is still running.
		preferences.edit().putBoolean("has_sent_data", true).apply();
		
		new SendCampaignDataTask(this, data, preferences).execute();
	}
	
	public void sendStoredData() {
		String data = getData();
		
		if (!data.isEmpty()) {
			send(data);
		}
	}
	
	public void logLaunchAnalytics(AnalyticsTracker tracker) {
		String data = getData();
		SharedPreferences preferences = getPreferences();
		
		// "analytic_sent" is set after the first event, so the launch event is tracked once per
		// stored preferences, and never while no data is stored.
		if (data.isEmpty() || preferences.getBoolean("analytic_sent", false)) {
			return;
		}
		
		tracker.trackEvent("campaign", "launch", data, 0L, null);
		preferences.edit().putBoolean("analytic_sent", true).apply();
	}
	
	public String getData() {
		return getPreferences().getString("data", "");
	}
	
	public String getInstallId() {
		return getPreferences().getString("install_id", "");
	}
	
	public void setInstallId(String installId) {
		getPreferences().edit().putString("install_id", installId).apply();
	}
	
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("campaign_tracking", Context.MODE_PRIVATE);
	}
}
