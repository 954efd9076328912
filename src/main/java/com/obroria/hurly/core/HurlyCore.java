/*
 * Holds the module's shared state in static fields. init creates each of them on its first call
 * and reuses them afterwards, so it can be called again from every entry point. Notification
 * history is fetched at most once per process, and only when the session is logged in at the time
 * of an init call. HistoryLoadListener fills historyCache when that fetch completes. The logging
 * methods have empty bodies.
 */
package com.obroria.hurly.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obroria.hurly.core.events.ActivityListener;
import com.obroria.hurly.core.events.EventTracker;
import com.obroria.hurly.core.history.NotificationFetcher;
import com.obroria.hurly.core.history.NotificationIntentFactory;
import com.obroria.hurly.core.history.NotificationStore;
import com.obroria.hurly.core.session.LogoutListener;
import com.obroria.hurly.core.session.Session;
import com.obroria.hurly.core.tag.TagCategoryLoader;
import com.obroria.hurly.core.user.UserClearListener;
import com.obroria.hurly.core.user.UserLoadListener;

public class HurlyCore {
	public static Session session;
	public static Handler mainHandler;
	public static NotificationStore historyCache;
	public static TagCategoryLoader tagStore;

	public static EventTracker bubbles;
	public static boolean historyLoaded;
	public static UserLoadListener adManager = null;
	public static UserClearListener adSettings = null;
	public static LogoutListener sessionListener = null;
	public static NotificationIntentFactory historyFormatter = new NotificationIntentFactory();

	public static ActivityListener lifecycleListener = null;

	public static void init(Context context, Bundle savedInstanceState) {
		if (mainHandler == null) {
			// new Handler() binds to the looper of the calling thread, so the first init call
			// decides which thread mainHandler posts to.
			mainHandler = new Handler();
		}

		if (session == null) {
			session = new Session(context, new ContextListener());
		}

		if (historyCache == null) {
			historyCache = new NotificationStore();
		}

		// Load notifications
		if (session.isLoggedIn() && !historyLoaded) {
			// The flag is set before the fetch starts, so a later init during the request does not
			// start another fetch; init never resets it.
			historyLoaded = true;

			NotificationFetcher fetcher = new NotificationFetcher();
			fetcher.fetch(new HistoryLoadListener());
		}

		if (tagStore == null) {
			tagStore = new TagCategoryLoader(context);
		}
	}

	public static void logInfo(String message) {
	}

	public static void logWarning(String message) {
	}
}
