/*
 * Removes a friend without a reason list or confirmation by going straight to
 * ReportAction.reportAndDelete with code 0. Any listener set beforehand is passed along, so it is
 * told once deletion runs.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;

public class DeleteFriendAction extends ChattableAction {
	
	private DeleteFriendListener listener;

	public DeleteFriendAction(Activity activity, Chattable chattable) {
		super(activity, chattable);
	}
	
	public void setListener(DeleteFriendListener listener) {
		this.listener = listener;
	}

	@Override
	public String getLabel() {
		return activity.getString(R.string.delete_friend);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void refresh() {
		new ReportAction(activity, chattable).setListener(listener).reportAndDelete(0);
	}

}
