/*
 * Receives a fetched notification list and replaces the whole contents of the shared history cache
 * with it.
 */
package com.obroria.hurly.core;

import com.obroria.hurly.core.history.NotificationCallback;
import com.obroria.hurly.core.history.NotificationItem;

import java.util.List;

final class HistoryLoadListener implements NotificationCallback {

	@Override
	public void onNotificationsLoaded(List<NotificationItem> items) {
		HurlyCore.historyCache.replaceAll(items);
	}
}
