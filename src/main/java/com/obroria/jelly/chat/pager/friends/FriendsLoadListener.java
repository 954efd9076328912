/*
 * Receives loaded chat users plus an error text that is null on success.
 */
package com.obroria.jelly.chat.pager.friends;

import com.obroria.jelly.user.ChatUser;

public interface FriendsLoadListener {
	public void onUsersLoaded(ChatUser[] users, String error);
}
