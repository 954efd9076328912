/*
 * Callback that ReportAction runs right after a friend's chat is deleted.
 */
package com.obroria.jelly.user.action;

public interface DeleteFriendListener {
	void onDeleted();
}
