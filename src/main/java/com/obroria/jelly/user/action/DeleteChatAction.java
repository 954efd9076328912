/*
 * Deletes a conversation after a yes/no confirmation. refresh shows the dialog and, on acceptance,
 * deleteChat removes the chat from the local database and the chat service, then closes whichever
 * screen shows it.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.util.fragments.AlertListener;
import com.obroria.wiire.core.BaseChatActivity;
import com.obroria.wiire.core.Wiire;

public class DeleteChatAction extends ChattableAction {

	public DeleteChatAction(Activity activity, Chattable chattable) {
		super(activity, chattable);
	}

	@Override
	public String getLabel() {
		return activity.getString(R.string.delete_chat);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void refresh() {
		showConfirmation(R.string.delete_chat, R.string.delete_chat_body, new AlertListener() {
			@Override
			public void onButtonClicked(int alert) {
				// 1 means the user accepted
				if (alert == 1) {
					deleteChat();
				}
			}
		});
	}
	
	/**
	 * ReportAction also calls this directly, which skips the confirmation. A host that is neither
	 * of the two activity types stays open.
	 */
	protected void deleteChat() {
		Wiire.chatDatabase.deleteChat(Wiire.lastText, chattable.getId());
		Wiire.chatService.deleteChat(chattable.getId());
		if (activity instanceof BaseChatActivity) {
			activity.finish();
		} else if (activity instanceof MainJellyActivity) {
			((MainJellyActivity)activity).closeChat();
		}
	}

}
