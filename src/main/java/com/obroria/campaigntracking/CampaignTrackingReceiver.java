/*
 * Handles an install broadcast that carries a "referrer" extra. It builds a query-style string
 * from the package name, the version name, the device's line number when one is known and the raw
 * referrer, and hands that string to CampaignSender. It then forwards the same intent to the
 * Google Analytics campaign receiver. trackReferrer separately pulls the digits that follow
 * "phone" in the referrer and stores them as a phone number.
 */
package com.obroria.campaigntracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.PhoneNumberFetcher;
import com.obroria.jelly.user.User;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		String packageName = context.getPackageName();
		String packageVersion = "missing";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			packageVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// Example: "packageName=com.x&packageVersion=1.2", then "&number=..." if known, then "&"
		// plus the referrer, so a referrer of "utm_source=a" ends the string with "&utm_source=a".
		String data = "packageName=" + packageName + "&packageVersion=" + packageVersion;
		
		String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		
		if (number != null && !number.isEmpty()) {
			data += "&number=" + number;
		}
		
		String referrer = bundle.getString("referrer");
		data += "&" + referrer;
		
		CampaignSender sender = new CampaignSender(context);
		sender.send(data);
		
		// For google analytics
		new com.google.android.gms.analytics.CampaignTrackingReceiver().onReceive(context, intent);
		
		trackReferrer(context, referrer);
	}
	
	public void trackReferrer(Context context, String referrer) {
		try {
			String phoneNumber = "";
			
			// Find phone number if it exists
			if (referrer.contains("phone")) {
				String[] split = referrer.split("phone");
				String temp = null;
				
				if (split.length > 0) {
					temp = split[1];
				} else {
					temp = split[0];
				}
				
				// Collects consecutive characters from '0' to '9' and stops at the first other
				// character; for "utm_content=phone5551234&x=1" the text after "phone" is
				// "5551234&x=1", which gives "5551234".
				for (int i = 0; i < temp.length(); i++) {
					char c = temp.charAt(i);
					
					if (c > '9') {
						break;
					}
					
					if (c < '0') {
						break;
					}
					
					phoneNumber += c;
				}
			}
			
			if (!phoneNumber.isEmpty()) {
				// When a user instance exists, the shared fetcher is updated and catalog plugins
				// are reapplied; otherwise the number is stored through a new fetcher built on the
				// context.
				if (User.getInstance() != null) {
					PaymentMethodBase.getPhoneNumberFetcher().setPhoneNumber(phoneNumber);
					AppServices.getSocialHub().applyCatalogPlugins();
				} else {
					new PhoneNumberFetcher(context).setPhoneNumber(phoneNumber);
				}
			}
			
			
		} catch (Exception e) {
			// Any exception while parsing or storing is printed, and the referrer's number is
			// ignored.
			e.printStackTrace();
		}
	}
}
