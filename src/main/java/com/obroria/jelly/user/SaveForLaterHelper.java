/*
 * Toggles whether a user is saved for later. It shows a progress toast, sends the change through
 * MaybeUpdateTask and shows a result toast when done. Only on success does it update the
 * process-wide list of saved ids and rotate the mark view.
 */
package com.obroria.jelly.user;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.obroria.jelly.plus.R;

import java.util.ArrayList;

public class SaveForLaterHelper {

	public static final ArrayList<String> savedIds = new ArrayList<String>();

	public static void toggleSaveForLater(
			final Activity activity,
			final String userId,
			final View mark) {

		// The saved state is read once before the request, and the callback acts on that snapshot.
		final boolean isSaved = savedIds.contains(userId);
		Toast.makeText(activity,
				isSaved ? R.string.saved_for_later_undoing : R.string.saving_for_later,
				Toast.LENGTH_SHORT).show();
		new MaybeUpdateTask(userId, isSaved, new MaybeCallback() {
			@Override public void onComplete(String error)  {
				int toastMessage;
				if (isSaved) {
					toastMessage = error == null ?
							R.string.saved_for_later_undone :
							R.string.saved_for_later_undo_failed;
				} else {
					toastMessage = error == null ?
							R.string.saved_for_later :
							R.string.saved_for_later_failed;
				}

				Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
				if (error == null) {
					if (isSaved) {
						savedIds.remove(userId);
					} else {
						savedIds.add(userId);
					}

					mark.animate().rotation(isSaved ? 0 : 180).setDuration(200);
				}
			}
		}).execute();
	}
}
