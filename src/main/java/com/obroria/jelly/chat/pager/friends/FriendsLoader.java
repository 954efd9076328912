/*
 * Runs an asynchronous relation lookup, turns the returned JSON array into ChatUser objects, and
 * passes them to the listener given at construction. On failure the listener gets an empty array
 * and the exception text instead. Parsing also adds each user's id to the shared
 * SaveForLaterHelper.savedIds collection.
 */
package com.obroria.jelly.chat.pager.friends;

import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.RelationLookupTask;
import com.obroria.jelly.user.SaveForLaterHelper;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsLoader {
	
	FriendsLoadListener callback;
	
	public FriendsLoader(FriendsLoadListener callback) {
		this.callback = callback;
	}

	public void fetchFriends() {
		final  String loadType = "maybe";
		RelationLookupTask task = new RelationLookupTask(loadType, 
				new ResultCallback<JSONArray>() {
			@Override
			public void onResult(AsyncResult<JSONArray> result) {
				try {
					// A failure in get() or in parsing goes to the catch, which reports an empty
					// array with the exception's text instead.
					callback.onUsersLoaded(parseUsers(result.get()), null);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onUsersLoaded(new ChatUser[0], e.toString());
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Throws JSONException if an element is not an object; the result has the same length and
	 * order as the input.
	 */
	public ChatUser[] parseUsers(JSONArray list) throws JSONException {
		ChatUser[] users = new ChatUser[list.length()];
		for (int i = 0; i < users.length; i++) {
			JSONObject json = list.getJSONObject(i);
			users[i] = ChatUser.fromJson(json);
			// The contains check keeps an id from being added again when the same user is parsed
			// on a later load.
			if (!SaveForLaterHelper.savedIds.contains(users[i].getId())) {
				SaveForLaterHelper.savedIds.add(users[i].getId());
			}
		}
		return users;
	}
}
