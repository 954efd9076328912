/*
 * A menu action that opens a Facebook photo picker seeded with the presenter's current photo ids,
 * then applies the returned selection. The presenter's id list is replaced in place and the
 * listener is notified at once. In the background the session token is sent to the server, and
 * then UpdateFacebookPicturesTask uploads the new ids. A non-2xx response puts the previous
 * selection back on the main thread and notifies the listener again.
 */
package com.obroria.jelly.photos.add.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;

import com.facebook.Session;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.photos.MenuAction;
import com.obroria.jelly.request.RequestSender;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Menu action to chose photos from facebook
 * 
 * 
 */
public class FacebookPhotoPicker extends MenuAction {

	private Fragment fragment;

	/**
	 * Must be set before a picker result arrives, because onPickerResult and the restore runnable
	 * call it directly.
	 */
	PhotoChangeListener listener;

	/**
	 * @param fragment
	 *            the fragment containing the action, or null if it belongs to
	 *            the scope of an activity
	 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * @param listener
	 *            will be notified when the selection changes
	 */
	public void setListener(PhotoChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void refresh() {
		Intent intent = new Intent(activity, SelectPhotosFromFacebookActivity.class);
		intent.putExtra("ids", presenter.getFacebookPhotoIds());
		// Request code 1889 must match the check in onPickerResult, and the host must forward its
		// activity result there.
		activity.startActivityForResult(intent, 1889);

	}

	public void onPickerResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled results and other request codes are ignored.
		if (requestCode == 1889 && resultCode == Activity.RESULT_OK) {
			try {
				String[] photos = data.getExtras().getStringArray("ids");
				final ArrayList<String> ids = presenter.getFacebookPhotoIds();
				// The copy is taken before clearing, since ids is the presenter's own list and is
				// changed in place below.
				final ArrayList<String> previousPhotos = new ArrayList<String>(ids);

				ids.clear();
				ids.addAll(Arrays.asList(photos));

				// Restores the previous selection if the server rejects the new one
				final Runnable onSuccess = new Runnable() {
					@Override
					public void run() {
						ids.clear();
						ids.addAll(previousPhotos);
						listener.onPhotosChanged();
					}
				};

				final String[] serverPhotos = photos;

				// The token upload runs off the main thread, and onPostExecute chains the picture
				// update after it whatever its status.
				new AsyncTask<Void, Void, Void>() {

					int statusCode;

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Send facebook token
							JSONObject object = new JSONObject();
							object.put("facebookToken", Session.getActiveSession().getAccessToken());
							statusCode = new RequestSender().put("profileProps", object).getStatusLine().getStatusCode();
						} catch (Exception e) {
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// Update pictures once the profile is updated
						new UpdateFacebookPicturesTask(serverPhotos, new ResponseCodeListener() {

							@Override
							public void onResponse(int responseCode) {
								// Integer division maps 200–299 to 2, so a response of 403 gives 4
								// and triggers the restore.
								if (responseCode / 100 != 2)
									AppServices.mainHandler.post(onSuccess);
							}
						}).execute();
					};
				}.execute();
				// Fires right away with the new selection, before the server answers.
				listener.onPhotosChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
