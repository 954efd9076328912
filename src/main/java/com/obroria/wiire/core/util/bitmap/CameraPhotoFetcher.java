/*
 * Launches the camera app to write a photo into a new file, then passes that file's URI on to the
 * shared PhotoFetcher handling. The target file's URI is saved in SharedPreferences when the
 * intent is built and read back in onActivityResult.
 */
package com.obroria.wiire.core.util.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Takes care of fetching photos taken with camera, with camera activity.
 */
public class CameraPhotoFetcher extends PhotoFetcher {

	public CameraPhotoFetcher(Fragment fragment, PhotoCallback callback) {
		super(fragment, callback);
	}

	@Override
	protected Intent createIntent() {
		// The photo is only requested if some activity can handle image capture and the target
		// file was created. Otherwise the caller is told of failure and gets null.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = activity.getPackageManager();
		if (packageManager != null) {
			if (intent.resolveActivity(packageManager) != null) {
				File targetFile = null;
				try {
					targetFile = createImageFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (targetFile != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(targetFile));
					return intent;
				}
			}
		}

		notifyFailure();
		return null;
	}

	@Override
	protected boolean shouldDeleteSource() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == getRequestCode()) {
			SharedPreferences prefs = this.activity.getSharedPreferences(
					"add_from_camera", Context.MODE_PRIVATE);
			// The URI comes from preferences rather than the result intent, because it was chosen
			// when the intent was built.
			Uri uri = Uri.parse(prefs.getString("current_photo_uri", ""));

			if (resultCode == Activity.RESULT_OK) {
				handleUri(uri);
			} else {
				// cleanup the pending file
				new File(uri.getPath()).delete();
				notifyFailure();
			}
		}
	}

	private File createImageFile() throws IOException {
		// The timestamp keeps each capture's file name distinct. The file sits in the app's
		// external files directory.
		String fileName = "j_" + System.currentTimeMillis() + ".jpg";
		File imageFile = new File(
				this.activity.getExternalFilesDir(null), fileName);
		SharedPreferences prefs = this.activity.getSharedPreferences(
				"add_from_camera", Context.MODE_PRIVATE);
		prefs.edit()
				.putString("current_photo_uri", Uri.fromFile(imageFile)
						.toString()).apply();
		return imageFile;
	}

	@Override
	protected int getDefaultRequestCode() {
		// Differs from the gallery fetcher's 1889, so the two fetchers' results are not confused.
		return 1888;
	}
}
