/*
 * Toggles whether the current user shares private pictures with the chattable. The local shareWith
 * set changes first, then the menu is rebuilt so getLabel reflects it. A background POST or DELETE
 * to relation confirms the change.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;
import android.os.AsyncTask;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.User;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class SharePicturesAction extends ChattableAction {

	public SharePicturesAction(Activity activity, Chattable chattable) {
		super(activity, chattable);
	}

	@Override
	public String getLabel() {
		User user = User.getInstance();
		if (user != null && user.getShareWith().contains(chattable.getId())) {
			return activity.getString(R.string.unshare_private_pictures);
		} else {
			return activity.getString(R.string.share_private_pictures);
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void refresh() {
		// Decided from the local set before it is changed. The flag is final so the background
		// task knows which way to roll back.
		final boolean share = !User.getInstance().getShareWith().contains(chattable.getId());
		
		if (share) {
			User.getInstance().getShareWith().add(chattable.getId());
		} else {
			User.getInstance().getShareWith().remove(chattable.getId());
		}

		// Forces the options menu to be rebuilt so the label switches between share and unshare.
		activity.invalidateOptionsMenu();
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject data = new JSONObject();
					data.put("name", "shareWith");
					data.put("id", chattable.getId());
					
					HttpResponse response = share ? new RequestSender().post("relation", data) : new RequestSender().delete("relation", data);
					
					// Integer division keeps only the status class: 204/100 is 2 and passes, while
					// 404/100 is 4 and triggers the rollback.
					if (response.getStatusLine().getStatusCode() / 100 != 2) {
						throw new Exception();
					}
				} catch (Exception e) {
					// roll back the local change when the request fails
					if (!share) {
						User.getInstance().getShareWith().add(chattable.getId());
					} else {
						User.getInstance().getShareWith().remove(chattable.getId());
					}
				}
				return null;
			}
		}.execute();
	}

}
