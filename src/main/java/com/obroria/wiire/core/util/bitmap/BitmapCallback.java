package com.obroria.wiire.core.util.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {
	/**
	 * Called when a scaled bitmap is ready for use. The bitmap delivered to
	 * this callback method will have its dimensions scaled down to the width
	 * and height requested from the loader.
	 * 
	 * @param bitmap
	 *            The scaled bitmap, or null if the original bitmap could not be
	 *            loaded into memory.
	 * @param originalWidth
	 *            The original width of the bitmap
	 * @param originalHeight
	 *            The original height of the bitmap
	 */
	public void onBitmapReady(Bitmap bitmap, int originalWidth,
			int originalHeight);
}
