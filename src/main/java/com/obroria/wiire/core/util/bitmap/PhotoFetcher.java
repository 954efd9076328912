package com.obroria.wiire.core.util.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.fragment.app.Fragment;

import com.obroria.wiire.core.Wiire;

import java.io.File;

/**
 * Abstract class for fetching photos from external sources. Results are
 * passed to a PhotoCallback as a source Uri and, when cropping is enabled, a
 * scaled Bitmap.
 * <p>
 * Forward the onActivityResult call of the host activity or fragment to any
 * PhotoFetcher instances that you have used.
 */
public abstract class PhotoFetcher {

	protected Activity activity;
	protected Fragment fragment;
	private PhotoCallback callback;
	private boolean cropEnabled;
	private int reqWidth;
	private int reqHeight;

	private int requestCodeOverride = -1;

	protected PhotoFetcher(Activity activity, PhotoCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	protected PhotoFetcher(Fragment fragment, PhotoCallback callback) {
		this(fragment.getActivity(), callback);
		this.fragment = fragment;
	}

	protected abstract Intent createIntent();

	protected abstract boolean shouldDeleteSource();

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	protected abstract int getDefaultRequestCode();

	public int getRequestCode() {
		return requestCodeOverride > 0 ? requestCodeOverride
				: getDefaultRequestCode();
	}

	public void start() {
		cropEnabled = false;
		launchIntent();
	}

	protected void launchIntent() {
		Intent intent = createIntent();
		if (intent != null) {
			if (this.fragment != null) {
				this.fragment.startActivityForResult(intent, getRequestCode());
			} else if (this.activity != null) {
				this.activity.startActivityForResult(intent, getRequestCode());
			} else {
				Wiire.logError("No fragment or activity set for the photo fetcher.");
			}
		}
	}

	protected void handleUri(final Uri uri) {
		callback.onUri(uri);

		if (cropEnabled) {
			// load a scaled bitmap, deleting the source file if the fetcher
			// asks for it
			BitmapLoader loader = new BitmapLoader(activity);
			loader.loadAsync(uri, reqWidth, reqHeight, new BitmapCallback() {
				@Override
				public void onBitmapReady(Bitmap bitmap, int originalWidth,
						int originalHeight) {

					if (shouldDeleteSource())
						new File(uri.getPath()).delete();

					if (bitmap != null)
						handleBitmap(bitmap);
					else
						notifyFailure();
				}
			});
		}
	}

	protected void handleBitmap(Bitmap bitmap) {
		callback.onBitmap(bitmap);
	}

	protected void notifyFailure() {
		callback.onFailure();
	}
}
