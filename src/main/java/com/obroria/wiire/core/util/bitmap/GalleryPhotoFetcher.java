/*
 * Opens an image picker and hands the chosen image URI to the shared PhotoFetcher handling. The
 * picked image is never marked for deletion.
 */
package com.obroria.wiire.core.util.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

/**
 * Implements taking photos from the external galleries.
 */
public class GalleryPhotoFetcher extends PhotoFetcher {

	public GalleryPhotoFetcher(Fragment fragment, PhotoCallback callback) {
		super(fragment, callback);
	}

	/**
	 * Creates and returns an intent to launch external gallery app.
	 */
	@Override
	protected Intent createIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	@Override
	protected boolean shouldDeleteSource() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == getRequestCode()) {
			if (resultCode == Activity.RESULT_OK) {				
				Uri photoUrl = data.getData();
				// A successful result with no URI neither calls handleUri nor reports failure.
				if (photoUrl != null) {
					handleUri(photoUrl);
				}
			} else {
				notifyFailure();
			}
		}
	}

	@Override
	protected int getDefaultRequestCode() {
		// Differs from the camera fetcher's 1888, so each fetcher only reacts to its own results.
		return 1889;
	}
}
