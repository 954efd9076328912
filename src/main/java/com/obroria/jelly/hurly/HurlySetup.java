/*
 * Logs the app user into the hurly service and prepares their hurly profile and notification
 * history. openFeed does nothing unless the server manager is connected. When not logged in, it
 * runs a login task that falls back to creating the account on a 404; when already logged in, it
 * goes straight to setupHurlyUser. setupHurlyUser turns NSFW on once, builds and posts a profile
 * from the app User when the session lacks one, reloads history, and installs a session listener
 * that calls openFeed again after logout.
 */
package com.obroria.jelly.hurly;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.history.NotificationCallback;
import com.obroria.hurly.core.history.NotificationFetcher;
import com.obroria.hurly.core.history.NotificationItem;
import com.obroria.hurly.core.session.Session;
import com.obroria.hurly.core.session.SessionChangeListener;
import com.obroria.hurly.core.settings.Settings;
import com.obroria.hurly.core.user.LoginCallback;
import com.obroria.hurly.core.user.LoginTask;
import com.obroria.hurly.core.user.UserProfile;
import com.obroria.hurly.core.util.http.RequestSender;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.hurly.account.CreateUserAction;
import com.obroria.jelly.hurly.account.LoginAction;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.TextViewUtils;

import java.util.List;

import org.json.JSONObject;

public class HurlySetup {
	
	public static void openFeed(final Context context, final String userKey) {
        if (AppServices.getServerManager().isConnected() && !HurlyCore.session.isLoggedIn()) {

			LoginTask lt = new LoginTask(new LoginAction(), userKey, new LoginCallback() {

                @Override
				public void onLoginResult(int statusCode, String responseBody) {

					// Unknown user: create the account first
					if (statusCode == 404) {
						LoginTask lt2 = new LoginTask(new CreateUserAction(), userKey, new LoginCallback() {

                            @Override
							public void onLoginResult(int statusCode2, String responseBody2) {

								// Any 2xx status counts as success, so 200 and 201 both lead to
								// setup.
								if (statusCode2/100 == 2) {
									setupHurlyUser(context);
								}

                            }

                        });
						lt2.execute();
					} else if (statusCode/100 == 2) {
						setupHurlyUser(context);
					}

                }

            });

			lt.execute();
        } else if(AppServices.getServerManager().isConnected() && HurlyCore.session.isLoggedIn()){
            setupHurlyUser(context);
		}
	}
	
	public static void setupHurlyUser(final Context context) {
		
		if (HurlyCore.session.isLoggedIn()) {
			// The flag in "hurly_preferences" makes markNsfwSet run only while the flag is still
			// false on this device.
			if (!getPreferences(context).getBoolean("has_set_nsfw", false)) {
				getPreferences(context).edit().putBoolean("has_set_nsfw", true).apply();
				markNsfwSet();
			}
			final UserProfile jellyUser = HurlyCore.session.getUser();
			final User user = User.getInstance();
			// A profile is built only when the session has none or its id is 0, and an app User
			// exists.
			if ((jellyUser==null || jellyUser.getId()==0) && user!=null) {
				final UserProfile newProfile = buildHurlyUser(User.getInstance());
				// The session gets the profile before the background post, so it is set locally
				// whether or not the post succeeds.
				HurlyCore.session.setUser(newProfile);
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							RequestSender sender = new RequestSender();
							sender.setSendCookies(false);
							JSONObject data = newProfile.toJson();
							// The server request is the profile JSON plus "action": "update", sent
							// to "user" without cookies.
							data.put("action", "update");
							sender.post("user", data);
						} catch (Exception ex) {

						}
						return null;
					}

				}.execute();
				NotificationCallback fc = new NotificationCallback() {

					@Override
					public void onNotificationsLoaded(List<NotificationItem> items) {
						// The loaded items replace the history cache, which is what HurlyMenuItem
						// reads for its unread badge.
						HurlyCore.historyCache.replaceAll(items);
					}

				};
				new NotificationFetcher().fetch(fc);
			}
			HurlyCore.session.setListener(new SessionChangeListener() {
				@Override
				public void onSessionChanged(Session newSession) {
					if (!newSession.isLoggedIn()) {
						// Logging in again passes null as the user key.
						openFeed(context, null);
					}
				}
			});
		}
		
	}

	private static void markNsfwSet() {
		Settings settings = HurlyCore.session.getSettings();
		settings.setNsfwAllowed(true);
		settings.save();
	}

	private static UserProfile buildHurlyUser(User user) {
		UserProfile result = new UserProfile();
		// The id comes from the hurly session, not from the app User.
		result.setId(HurlyCore.session.getUserId());
		// Only the first word of the full name is used.
		result.setName(TextViewUtils.firstWord(user.getFullName()));
		result.setPhoto(user.getPictureUrl());
		// "gender.male" maps to "male"; every other value becomes "female".
		result.setGender(user.getGender().equals("gender.male") ?  "male" : "female");
		try {
			// If formatting the birth date fails, the birth date stays unset and the rest of the
			// profile is kept.
			result.setBirthDate(RequestSender.getDateFormat().format(user.getBirthDate()));
		} catch (Exception ex) {

		}
		result.setEmail(user.getEmail());
		return result;
	}

    protected static SharedPreferences getPreferences(Context c) {
        return c.getSharedPreferences("hurly_preferences", Context.MODE_PRIVATE);
    }

}
