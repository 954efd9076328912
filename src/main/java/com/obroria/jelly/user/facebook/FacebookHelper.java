/*
 * Wraps the Facebook SDK session to open a login session with read permissions, send app requests
 * through a web dialog, post to the user's feed, and grant credit awards at most once a day per
 * id. The SDK is always given the one static sessionCallback, which forwards each state change to
 * whatever pendingCallback holds at that moment. sendRequest and publishPost install a
 * continuation there, then call themselves again once the session is open or publish permission is
 * granted. Award times are stored as millisecond timestamps in a private SharedPreferences file,
 * one key per id.
 */
package com.obroria.jelly.user.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.AwardHost;

import java.util.ArrayList;
import java.util.Arrays;

public class FacebookHelper {

    public static final String[] publishPermissions = new String[] { "publish_actions" };

    /**
     * Holds one continuation at a time, so a later openSession or permission request replaces an
     * earlier caller's retry.
     */
    static Session.StatusCallback pendingCallback;

    /**
     * Does nothing while pendingCallback is null, so state changes after a continuation clears
     * itself are ignored.
     */
    private static final Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (pendingCallback != null) {
                pendingCallback.call(session, state, exception);
            }
        }
    };

	public static void openSession(Activity activity, Session.StatusCallback callback) {
		pendingCallback = callback;

		ArrayList<String> permissions = new ArrayList<String>();
		permissions.add("email");
		permissions.add("user_birthday");
		permissions.add("user_friends");
		permissions.add("user_photos");

		// The true argument lets the SDK show its login UI when there is no usable cached session.
		Session.openActiveSession(activity, true, permissions, sessionCallback);
	}

	public static void sendRequest(final Activity activity, final String message, final InviteListener listener) {
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			Bundle params = new Bundle();
			params.putString("message", message);

			new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
                            AppServices.logWarning("onComplete error " + error);
							if (listener != null) {
								// Reports success only with no error and a "request" id in the
								// result bundle; a dialog closed without that id reports false.
								listener.onResult(error == null && values != null && values.getString("request") != null);
							}
						}
					}).build().show();
		} else {
			openSession(activity, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						// Cleared before retrying so further session state changes do not send the
						// request again.
						pendingCallback = null;
						sendRequest(activity, message, listener);
					}
				}
			});
		}
	}

	public static void publishPost(final Activity activity, final Bundle params,
			final PublishListener listener) {

        AppServices.logWarning("Attempting to share post");
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            AppServices.logWarning("Session was already opened");
			// Checks that the active session's granted permissions include every entry of
			// publishPermissions.
			if (hasPublishPermissions()) {
                AppServices.logWarning("Session was ready to publish... publishing message");
				Request request = new Request(Session.getActiveSession(), "me/feed", params,
                    HttpMethod.POST, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();
                            AppServices.logWarning("Callback " + error);
							if (listener != null) {
								listener.onResult(error == null);
							}
						}
					});
				new RequestAsyncTask(request).execute();
			} else {
                AppServices.logWarning("Session was not ready to publish... " +
                    "requesting new permissions...");
				Session.getActiveSession().requestNewPublishPermissions(
					new Session.NewPermissionsRequest(activity, Arrays.asList(publishPermissions)));
				// The continuation ignores state changes until publish permission is present, then
				// clears itself so the recursive call takes the posting branch exactly once.
				pendingCallback = new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
                        AppServices.logWarning("Session callback when attempting to " +
                            "publish " + session);
						if (hasPublishPermissions()) {
							pendingCallback = null;
							FacebookHelper.publishPost(activity, params, listener);
						}
					}
				};
			}
		} else {
            AppServices.logWarning("Session was not open, opening first...");
			openSession(activity, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
                    AppServices.logWarning("Session callback when attempting to open " + session);
					// Only an opened session retries; closed or failed states leave
					// pendingCallback set and the listener is never called.
					if (session.isOpened()) {
						pendingCallback = null;
						FacebookHelper.publishPost(activity, params, listener);
					}
				}
			});
		}
	}

	public static void awardCredits(AwardHost host, int credits, int id) {
		// true when at least a day has passed since the last award for this id
		if (wasAwardedToday(host.getActivity(), id)) {
			// Credits are added first, and the timestamp is written afterwards so the next day's
			// check starts from now.
			AppServices.getAccountStore().addCredits(credits, false);

			markAwarded(host.getActivity(), id);

			// The award popup appears only while the host is started; the credits and timestamp
			// are recorded either way.
			if (host.isStarted()) {
				Context context = host.getActivity();
				host.getAwardPresenter().showAward(R.drawable.facebook_award, context.
					getString(R.string.facebook_credits_award, credits));
			}
		}
	}

	public static boolean wasAwardedToday(Context context, int id) {
		long lastDateAwarded = getPrefs(context).getLong("last_date_awarded_" + id, 0);
		// Whole days come from truncating integer division: 23h59m elapsed gives 0 (false), 24h
		// gives 1 (true); with no stored key the default 0 makes the elapsed time huge, so the
		// first check returns true.
		return (System.currentTimeMillis() - lastDateAwarded) / 1000 / 60 / 60 / 24 >= 1;
	}

	static boolean hasPublishPermissions() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().containsAll(Arrays.asList(publishPermissions));
	}


	private static void markAwarded(Context context, int id) {
		SharedPreferences preferences = getPrefs(context);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		preferences.edit().putLong("last_date_awarded_" + id, System.currentTimeMillis()).apply();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("facebook_credits", Context.MODE_PRIVATE);
	}

}
