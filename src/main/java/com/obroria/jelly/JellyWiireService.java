/*
 * Runs the app's chat connection service: it logs in with stored credentials, keeps the message
 * queue running and attaches user profiles to chat items and notifications. Starting the service
 * and every credential change lead to registerUploadReceiver, which either connects in the
 * background, retrying with a growing delay after each failure, or tears the connection down when
 * credentials are gone. Chat items, summaries and notification calls all look users up in
 * userCache. When a user is missing they fetch it asynchronously and repeat the same call on the
 * main thread.
 */
package com.obroria.jelly;

import android.app.NotificationManager;
import android.os.AsyncTask;

import com.obroria.jelly.chat.MediaUriCache;
import com.obroria.jelly.chat.PlayerMessageFilter;
import com.obroria.jelly.chat.addons.AddonProvider;
import com.obroria.jelly.notification.NotificationPoster;
import com.obroria.jelly.notification.NotificationServiceSource;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.session.CredentialStore;
import com.obroria.jelly.session.SessionListener;
import com.obroria.jelly.settings.item.NewChatNotificationsItem;
import com.obroria.jelly.settings.item.NewMatchNotificationsItem;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatstore.ChatSummary;
import com.obroria.wiire.core.module.ModuleRegistry;
import com.obroria.wiire.core.service.SendQueue;
import com.obroria.wiire.core.service.WiireService;
import com.obroria.wiire.core.service.XmppMessage;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.SmackException;
import org.json.JSONException;
import org.json.JSONObject;

public class JellyWiireService extends WiireService implements NotificationServiceSource, SessionListener {


	/**
	 * Maps user ids to profiles; filled from the session cache or by loadUser and read by the
	 * enqueue, summary and notification paths.
	 */
	HashMap<String, ChatUser> userCache = new HashMap<>();
	/**
	 * Reconnection backoff state
	 */
	private long backoffAttempt = 0;
	/**
	 * Seconds left in the current wait; enqueueMessage zeroes it so the countdown loop stops after
	 * its current sleep, since the decrement then drops it below one.
	 */
	private int retryDelay = 0;
	NotificationPoster chatNotifier;
	/**
	 * Set while a connect task is in flight so overlapping calls don't start a second login;
	 * cleared in onPostExecute.
	 */
	boolean reconnecting = false;
	/**
	 * The controller for when to show new chat message notifications
	 */
	private NewChatNotificationsItem chatManager;

	/**
	 * The controller for when to show new match notifications
	 */
	private NewMatchNotificationsItem matchManager;


	private PlayerMessageFilter chatProvider;


	@Override
	public void onServiceStart() {
		super.onServiceStart();

		chatNotifier = new NotificationPoster(this, this);
		chatManager = new NewChatNotificationsItem(this, null);
		matchManager = new NewMatchNotificationsItem(this, null);
		Wiire.activityHelper = new MediaUriCache(this);

		// AppServices must be initialized before its server manager is used in the next line and
		// in registerUploadReceiver.
		AppServices.ensureInitialized(this);
		AppServices.getServerManager().addListener(this);

		registerUploadReceiver();
	}

	@Override
	public void onServiceStop() {
		super.onServiceStop();

		AppServices.shutdown();
	}

	final void registerUploadReceiver() {

		// With credentials the service connects, and without them it disconnects, turns off
		// reconnection and clears pending outgoing messages.
		if (AppServices.getServerManager().hasCredentials()) {
		if (!reconnecting) {
			reconnecting = true;
			new AsyncTask<Void, Void, Void>() {
				Exception exception;

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						if (!connectionManager.isConnected() || !connectionManager.isAuthenticated()) {
							// Only logs in when the connection is down or unauthenticated, so
							// repeated calls on a live session only recheck the queue.
							connectionManager.login2(AppServices.getServerManager().getUsername(), AppServices.getServerManager().getPassword());
						}
						messageQueueManager.ensureRunning();
					} catch (Exception e) {
						exception = e;
						// Sleeps for the backoff on this background thread, so the retry from
						// onPostExecute starts only after the delay.
						restoreRunStatus();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					reconnecting = false;
					if (exception != null) {
						// Retries by re-entering this method, so a failing login repeats with a
						// growing delay for as long as credentials exist.
						registerUploadReceiver();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		}
		else {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... voids) {
					try {
						connectionManager.disconnect(true);
						messageQueueManager.setReconnectEnabled(false);
						outgoingQueue.clear();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
	}

	@Override
	public void onSessionChanged(CredentialStore credentialStore) {
		registerUploadReceiver();
	}

	final void restoreRunStatus() {
		// Exponential backoff between attempts, capped at 300 seconds
		retryDelay = (int) Math.min(300, Math.max(1, Math.pow(2, backoffAttempt)));
		backoffAttempt++;
		// Counts down one second per loop instead of sleeping once, so a change to retryDelay from
		// another call takes effect within a second; an interrupt ends the wait at once.
		do {
			try {
				Thread.sleep(1000);
				retryDelay--;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		while(retryDelay>0);
	}

	@Override
	protected void enqueueMessage(XmppMessage queuedMessage) {
		// Without credentials the message is dropped rather than queued.
		if (AppServices.getServerManager().hasCredentials()) {
			super.enqueueMessage(queuedMessage);
			retryDelay = 0;
			registerUploadReceiver();
		}
	}

	@Override
	protected ModuleRegistry createHandlerFactory() {
		return new AddonProvider();
	}

	@Override
	protected void enqueueChatItem(final String userId, final ChatItem item, final long time, final boolean logToDB) {
		// Checks the local map first, then the session cache; a user found there is stored under
		// its own id.
		ChatUser user = userCache.get(userId);
		if (user == null) {
			user = AppServices.getUserSession().getCachedUser(userId);
			if (user != null) {
				userCache.put(user.getId(), user);
			}
		}
		AppServices.logInfo("[JellyWiireService] from cache >" + user + "<");
		if (user != null) {
			super.enqueueChatItem(user.getId(), item, time, logToDB);
		}
		else {
			// Fetches the user and calls this method again on the main thread; if the fetch fails,
			// the item is dropped.
			loadUser(userId, new Runnable() {
				@Override
				public void run() {
					enqueueChatItem(userId, item, time, logToDB);
				}
			});
		}
	}
	
	private void loadUser(final String userId, final Runnable runnable) {
		new UserFetchTask(this, userId, new ResultCallback<User>() {
			@Override
			public void onResult(AsyncResult<User> asyncResult) {
				try {
					User user = asyncResult.get();
					userCache.put(userId, ChatUser.fromUser(user));
					
					// Runs the retry only after the cache entry exists, so the repeated call finds
					// the user.
					Wiire.mainHandler.post(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	@Override
	protected ChatSummary buildChatMessage(final String userId, final ChatItem item, final long time, final boolean logToDB) {
		// Returns null when the user isn't cached yet or its JSON can't be built; otherwise the
		// summary carries the profile under chat_user.
		final ChatUser user = userCache.get(userId);
		if (user != null) {
			final ChatSummary summary = super.buildChatMessage(userId, item, time, logToDB);
			try {
				summary.putExtra("chat_user", user.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return summary;
		}
		return null;
	}

	@Override
	public void onSend(final String id, final String body) {
		// Type 0 is a chat message notification, shown only when its setting is checked.
		if (chatManager.isChecked()) {
			postNotification(0, id, body);
		}
	}

	@Override
	public void onStatusText(final String id) {
		cancelNotification(0, id);
	}

	@Override
	public void logMessage(final String message) {
		super.logMessage(message);

		if (matchManager.isChecked()) {
			// Type 1 is a match notification, shown only when its setting is checked.
			postNotification(1, message, getString(R.string.its_a_match_notifacition_text));
		}
	}
	

	@Override
	public void onStateChanged(final String state) {
		cancelNotification(1, state);
	}


	final void postNotification(final int notificationType, final String id, final String message) {
		Wiire.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Looked up on the main thread; an uncached user is fetched and this method
				// repeats.
				Chattable chattable = userCache.get(id);
				if (chattable != null) {
					chatNotifier.notifyNewMessage(notificationType, chattable, message);
				}
				else {
					loadUser(id, new Runnable() {
						@Override
						public void run() {
							postNotification(notificationType, id, message);
						}
					});
				}
			}
		});
	}

	private void cancelNotification(final int notificationType, final String id) {
		Chattable chattable = userCache.get(id);
		if (chattable != null) {
			NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Derives the id from the user id's hash plus the type, so a user's chat and match
			// notifications differ, e.g. hash 12345 with type 1 gives 12346.
			int notificationId = Math.abs(chattable.getId().hashCode() + notificationType) % 100000;
			mgr.cancel(notificationId);

		}
		else
		{
			loadUser(id, new Runnable() {
				@Override
				public void run() {
					cancelNotification(notificationType, id);
				}
			});
		}
	}

	@Override
	public boolean isValidMatch(final String from) {
		// Makes a blocking HTTP call on the calling thread; any network or parse failure reports
		// the match as invalid.
		try {
			JSONObject request = new JSONObject();
			request.put("requesterId", from);

			RequestSender requestSender = new RequestSender();
			HttpResponse response = requestSender.post("validateMatch", request);
			String responseString = EntityUtils.toString(response.getEntity());
			JSONObject result = new JSONObject(responseString);
			return result.getBoolean("isValid");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public SendQueue getSendQueue() {
		// Lazily creates one filter and returns the same one on later calls.
		if (chatProvider == null) {
			chatProvider = new PlayerMessageFilter();
		}
		return chatProvider;
	}

	@Override
	public void reconnectionSuccessful() {
		super.reconnectionSuccessful();

		// Clears the stored presence to -1 before sending the saved value again, so it is sent
		// again after the reconnect.
		int lastSetStatus = messageSender.getPresenceStatus();
		messageSender.setPresenceStatus(-1);
		sendPresenceStatus(lastSetStatus);

	}

	public WiireService getService() {
		return instance;
	}
}
