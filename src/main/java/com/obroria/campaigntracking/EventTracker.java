/*
 * Gathers the saved install id, the package name and the version name for an event type and hands
 * them, with optional extra data, to a SendEventTask that posts them on a background thread. The
 * version falls back to "missing" when the package lookup fails.
 */
package com.obroria.campaigntracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class EventTracker {
	Context context;
	
	public EventTracker(Context context) {
		this.context = context;
	}
	
	public void track(String eventType) {
		track(eventType, null);
	}
	
	public void track(String eventType, String data) {
		CampaignSender sender = new CampaignSender(context);
		String installId = sender.getInstallId();
		
		String packageName = context.getPackageName();
		String packageVersion = "missing";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			packageVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		new SendEventTask(this, eventType, installId, packageName, packageVersion, data).execute();
	}
}
