/*
 * Handles a pushed notification broadcast after making sure HurlyCore is initialized. It drops the
 * message unless there is a "message" extra, the session is logged in and the "userId" extra
 * matches the session's user. The JSON message is parsed into items, and each item whose kind
 * matches a user setting is shown as a system notification. All new items are then merged into the
 * front of the history cache, and listeners are told of the change. Exceptions inside the try are
 * swallowed, and the merge is skipped if one occurs before it.
 */
package com.obroria.hurly.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obroria.hurly.core.history.NotificationFetcher;
import com.obroria.hurly.core.history.NotificationHelper;
import com.obroria.hurly.core.history.NotificationItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		// Make sure session is loaded
		HurlyCore.init(context, null);

		if (!intent.getExtras().containsKey("message") ||
				!HurlyCore.session.isLoggedIn() ||
				Long.valueOf(intent.getExtras().getString("userId", "-1")).longValue() != HurlyCore.session.getUserId()) {
			return;
		}

		try {
			String dataString = intent.getStringExtra("message");
			JSONObject json = new JSONObject(dataString);

			ArrayList<NotificationItem> oldItems = HurlyCore.historyCache.getItems();
			ArrayList<NotificationItem> newItems = new ArrayList<>();

			NotificationFetcher.parseNotification(newItems, json);

			for (NotificationItem newItem : newItems) {
				boolean isNotification = false;

				// The vote count is checked first, so an item with both votes and comments is
				// judged only by the upvote setting; for example, a thread with 2 votes and 3
				// comments is shown only when isUpvoteOnYourPost is on.
				if (newItem.getType().equals("thread")) {
					if (newItem.getVoteCount() > 0) {
						if (HurlyCore.session.getSettings().isUpvoteOnYourPost()) {
							isNotification = true;
						}
					} else if (newItem.getCommentCount() > 0) {
						if (HurlyCore.session.getSettings().isCommentOnYourPost()) {
							isNotification = true;
						}
					}
				}

				if (newItem.getType().equals("comment")) {
					if (newItem.getVoteCount() > 0) {
						if (HurlyCore.session.getSettings().isUpvoteOnYourComment()) {
							isNotification = true;
						}
					} else if (newItem.getCommentCount() > 0) {
						if (HurlyCore.session.getSettings().isReplyOnYourComment()) {
							isNotification = true;
						}
					}
				}

				if (isNotification) {
					showNotification(newItem);
				}
			}

			mergeNotifications(oldItems, newItems);
			HurlyCore.historyCache.notifyChanged();
		} catch (Exception e) {
		}
	}

	private void mergeNotifications(ArrayList<NotificationItem> oldItems, ArrayList<NotificationItem> newItems) {
		// Walks the old items backwards so that removing index i does not shift the items still to
		// be checked. Each old item whose unique id also appears among the new items is removed,
		// and then all new items are inserted at the front, so a refreshed item moves to the top
		// instead of appearing twice.
		for (int i = oldItems.size() - 1; i >= 0; i--) {
			NotificationItem oldItem = oldItems.get(i);

			for (int k = 0; k < newItems.size(); k++) {
				NotificationItem newItem = newItems.get(k);

				if (oldItem.getUniqueId() == newItem.getUniqueId()) {
					oldItems.remove(i);
					break;
				}
			}
		}

		oldItems.addAll(0, newItems);
	}

	private void showNotification(NotificationItem newItem) {
		NotificationHelper mn = new NotificationHelper(context);

		// The notification id is the item's unique id offset by 2000 and cast to int, so the same
		// item always maps to the same id.
		mn.show((int) (2000L + newItem.getUniqueId()),
				context.getString(StringResources.h_notification_widget_title),
				newItem.buildText(context).toString(),
				context.getString(StringResources.h_notification_widget_ticker),
				HurlyCore.historyFormatter.createPendingIntent(context, newItem),
				newItem.getType());
	}
}
