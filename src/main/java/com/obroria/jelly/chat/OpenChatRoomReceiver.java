/*
 * Handles a broadcast that carries a Chattable under "jelly_user". It logs a chat-started tracking
 * event and opens ChatActivity for that chattable. If currentChatId already matches the chattable,
 * the receiver restarts ChatActivity with SINGLE_TOP. Otherwise it builds ChatActivity's parent
 * back stack and marks the root with "go_to_chats".
 */
package com.obroria.jelly.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.TaskStackBuilder;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.Chattable;

public class OpenChatRoomReceiver extends BroadcastReceiver {
	
	/**
	 * This static id is compared with the incoming chattable's id to decide whether the chat to
	 * open is the current one.
	 */
	public static String currentChatId;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle b = intent.getExtras();
		
		Chattable chattable = (Chattable) b.getParcelable("jelly_user");
		
		AppServices.getBootstrapper().trackEvent("chat", "chatstarted", "notification", -1L, null);
		
		Intent openChat = new Intent(context, ChatActivity.class);
		
		openChat.putExtra("jelly_user", chattable);

		boolean openInCurrent = currentChatId != null && currentChatId.equals(chattable.getId());

		if (!openInCurrent) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(ChatActivity.class);
			stackBuilder.addNextIntent(openChat);
			// Index 0 is the root of the built stack, so only that parent activity receives the
			// "go_to_chats" extra.
			stackBuilder.editIntentAt(0).putExtra("go_to_chats", true);
			stackBuilder.startActivities();
		} else {
			// NEW_TASK is required when starting an activity from a receiver context. SINGLE_TOP
			// lets an existing top ChatActivity receive the intent instead of a new copy being
			// created.
			openChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(openChat);
		}
	}
}
