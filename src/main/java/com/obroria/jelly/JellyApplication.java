/*
 * Installs two Hurly hooks at startup and builds the analytics tracker lazily. When Hurly loads a
 * user, a background task posts the user id to "ids" and reads a profileId from the JSON reply.
 * Back on the main thread, a non-empty profileId starts a UserFetchTask whose result refreshes a
 * ProfileMenuItem. The tracker is created on first use and then reused.
 */
package com.obroria.jelly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.user.UserClearListener;
import com.obroria.hurly.core.user.UserLoadListener;
import com.obroria.hurly.core.util.http.RequestSender;
import com.obroria.jelly.hurly.HurlySetup;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.jelly.user.menu.ProfileMenuItem;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JellyApplication extends Application {

	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();


		HurlyCore.adManager = new UserLoadListener() {

			@Override
			public void onUserLoaded(final Context context, final long userId) {


				new AsyncTask<Void, Void, Void>() {

					// Set in doInBackground and read in onPostExecute; it stays null if the
					// request or parsing fails.
					String profileId;
					@Override
					protected Void doInBackground(Void... voids) {


						// Any failure here (network, missing key, bad JSON) is swallowed, so the
						// chain just stops at the check in onPostExecute.
						try {

							RequestSender requestSender = new RequestSender();
							JSONObject request = new JSONObject();

							request.put("id", userId);

							HttpResponse response = requestSender.post("ids", request);
							String responseString = EntityUtils.toString(response.getEntity());
							JSONObject profile = new JSONObject(responseString);
							profileId = profile.getString("profileId");
						}
						catch (Exception e)
						{
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);
						// Runs on the main thread after the background step; a missing or empty
						// profileId skips the profile fetch.
						if (profileId != null && !profileId.isEmpty()) {
							new UserFetchTask(context, profileId, false, new ResultCallback<User>() {
								@Override
								public void onResult(AsyncResult<User> asyncResult) {

									try {

										// Only an Activity can host the menu item, so for any
										// other context the fetched user is dropped; an error from
										// asyncResult.get() is only printed.
										if (context instanceof Activity) {
											ProfileMenuItem item = new ProfileMenuItem((Activity) context, asyncResult.get());
											item.refresh();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).execute();
						}
					}
				}.execute();
			}

		};

		// Hurly asks for its user again (signed out, or a post it could not finish): the Jelly account signs in to Hurly
		HurlyCore.adSettings = new UserClearListener() {
			@Override
			public void onUserCleared(Context context) {
				HurlySetup.openFeed(context, AppServices.getTracker().getRegistrationId());
			}
		};
	}

	/**
	 * Synchronized so that concurrent first calls build a single tracker; later calls return the
	 * cached one.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);

			tracker = analytics.newTracker(getString(R.string.google_analytics_property_id));

			tracker.enableAdvertisingIdCollection(true);

		}
		return tracker;
	}
}
