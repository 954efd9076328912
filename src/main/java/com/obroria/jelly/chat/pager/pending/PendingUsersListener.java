/*
 * Receives loaded pending users. When loading fails, error holds the failure text and the array is
 * empty.
 */
package com.obroria.jelly.chat.pager.pending;

import com.obroria.jelly.user.ChatUser;

public interface PendingUsersListener {
   void onUsersLoaded(ChatUser[] users, String error);
}
