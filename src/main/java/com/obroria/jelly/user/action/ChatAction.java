/*
 * Opens the chat screen for a chattable. The setters return the same instance so they can be
 * chained, and they must be called before refresh. refresh packs the chattable and both
 * direct-message values into Intent extras and starts ChatActivity from the held activity.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;
import android.content.Intent;

import com.obroria.jelly.chat.ChatActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;

public class ChatAction extends ChattableAction {

	/**
	 * If the setters are never called, these go out as false and 0, the Java field defaults.
	 */
	protected boolean directMessageSender;
	protected int directMessagesLeft;
	
	public ChatAction(Activity activity, Chattable chattable) {
		super(activity, chattable);
	}

	public ChatAction setDirectMessageSender(boolean directMessageSender) { this.directMessageSender = directMessageSender; return this; }
	public ChatAction setDirectMessagesLeft(int directMessagesLeft) { this.directMessagesLeft = directMessagesLeft; return this; }
	
	@Override
	public String getLabel() {
		return activity.getString(R.string.chat);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void refresh() {
		Intent mIntent = new Intent(activity, ChatActivity.class);
		mIntent.putExtra("jelly_user", chattable);
		mIntent.putExtra("is_direct_message_sender", directMessageSender);
		mIntent.putExtra("direct_messages_left", directMessagesLeft);
		activity.startActivity(mIntent);
	}
}
