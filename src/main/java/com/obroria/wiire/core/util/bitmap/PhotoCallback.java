package com.obroria.wiire.core.util.bitmap;

import android.graphics.Bitmap;
import android.net.Uri;

public interface PhotoCallback {

	/**
	 * Called to pass along the uri of the fetched photo.
	 */
	public void onUri(Uri uri);
	
	/**
	 * Called to pass along a scaled bitmap, if you requested it to be created
	 * implicitly.
	 */
	public void onBitmap(Bitmap bitmap);
	
	public void onFailure();
}
