/*
 * Sends purchase reports to the "iap" endpoint and keeps failed ones in SharedPreferences as a
 * JSON array under the key "pending". reportPurchase tries once in the background and saves the
 * report on failure, while sendPendingReports replays the stored array and writes back only the
 * reports that failed again. Both stored-array writes happen in onPostExecute.
 */
package com.obroria.jelly.payment2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentReporter {
	private RequestSender requestSender;
	SharedPreferences preferences;

	public PaymentReporter(Context context) {
		preferences = context.getSharedPreferences("payment_reporter", Context.MODE_PRIVATE);
		requestSender = new RequestSender();
	}

	public void sendPendingReports() {
		JSONArray reports = null;
		try {
			// With no stored array the default "" fails to parse, reports stays null and nothing
			// is sent.
			reports = new JSONArray(preferences.getString("pending",""));
		} catch (JSONException ignored) {}

		if (reports != null && reports.length() > 0) {
			AppServices.logInfo("[PaymentReporter] sending pending reports " + reports);
			final JSONArray pendingReports = reports;
			new AsyncTask<Void,Void,Void>() {
				JSONArray failedReports;

				@Override
				protected Void doInBackground(Void... voids) {
					failedReports = new JSONArray();
					int length = pendingReports.length();
					JSONObject report;
					for (int i = 0; i < length; i++) {
						report = null;
						try {
							report = pendingReports.getJSONObject(i);
							if (!sendReport(report)) {
								throw new Exception("send report failed");
							}
						} catch (Exception e) {
							// Entries that can't be read as objects leave report null and are
							// dropped from the rewritten array.
							if (report != null)
								failedReports.put(report);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					preferences.edit().putString("pending", failedReports.toString()).apply();
				}
			}.execute();
		}
	}

	public void reportPurchase(final JSONObject report) {
		new AsyncTask<Void,Void,Void>() {
			boolean sendSucceeded;

			@Override
			protected Void doInBackground(Void... voids) {
				sendSucceeded = sendReport(report);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (!sendSucceeded) {
					saveReport(report);
				}
			}
		}.execute();
	}

	final void saveReport(JSONObject report) {
		AppServices.logInfo("[PaymentReporter] saving report " + report);

		JSONArray pending = null;
		try {
			// An absent or unreadable stored array is replaced by a new one holding just this
			// report.
			pending = new JSONArray(preferences.getString("pending",""));
		} catch (JSONException ex) {
        }
		if (pending == null)
			pending = new JSONArray();
		pending.put(report);
		preferences.edit()
				.putString("pending", pending.toString())
				.apply();
	}

	final boolean sendReport(JSONObject report) {
		boolean result = false;
		int statusCode;
		try {
			statusCode = requestSender.post("iap", report).getStatusLine().getStatusCode();
			AppServices.logInfo("[PaymentReporter] report sent with result " + statusCode);
			// Only status 200 counts as sent; any other status, such as 201, or an exception
			// returns false, so the report is kept for a later retry.
			result = (statusCode == 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
