/*
 * Turns a presence code and a last-active time in milliseconds into a localized phrase. Presence
 * "2" and "1" decide the phrase outright; otherwise the time since lastActive falls into minutes,
 * hours, yesterday, days or a dd-MM-yyyy date.
 */
package com.obroria.jelly.user;

import android.content.Context;

import com.obroria.jelly.plus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastActiveFormatter {

	public static String formatLastActive(Context context, User user) {
	
		return formatLastActive(context, user.getXmppPresence(), user.getLastActive());
	}
	
	public static String formatLastActive(Context context, String presence, long lastActive) {
	
		String returnText = "";
		
		if(presence.equals("2")) {
			returnText = context.getString(R.string.last_active_now);
		} else if (presence.equals("1")) {
			returnText = context.getString(R.string.last_active_recently);
		} else {
			long timeDiff = (System.currentTimeMillis() - lastActive);
			// A timestamp equal to or ahead of the current clock gives the empty string.
			if (timeDiff <= 0) {
				return returnText;
			} else {
				long seconds = timeDiff / 1000;
				int minutes = (int) (seconds / 60);
				// Minutes are truncated: 150000 ms gives 150 s and 2 minutes, which selects the
				// plural minutes string with 2.
				if (minutes < 2) {
					returnText = context.getString(R.string.last_active_minute);
				} else if (minutes < 60) {
					returnText = context.getString(R.string.last_active_minutes,
							minutes);
				} else if (lastActive > 0) {
					int hours = minutes / 60;
					if (hours < 2) {
						returnText = context
								.getString(R.string.last_active_hour);
					} else if (hours < 24) {
						returnText = context.getString(
								R.string.last_active_hours, hours);
					} else if (hours < 48) {
						returnText = context
								.getString(R.string.last_active_yesterday);
					} else {
						// From 48 hours on, days are truncated, so 50 hours gives 2 days. At 20
						// days or more the calendar date is shown instead.
						int days = hours / 24;
						if (days < 20) {
							returnText = context.getString(
									R.string.last_active_days, days);
						} else {
							Date date = new Date(lastActive);
							returnText = context.getString(
									R.string.last_active_date,
									new SimpleDateFormat("dd-MM-yyyy")
											.format(date));
						}
					}
				} else {
					// Reached when lastActive is 0 or negative and at least an hour has passed, as
					// with a timestamp of 0.
					returnText = context.getString(R.string.presence_closed);
				}
			}
		}
		
		return returnText;
	}
}
