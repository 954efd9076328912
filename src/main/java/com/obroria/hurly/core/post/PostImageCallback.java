/*
 * Receives a picked image's source, upload result and pixel size.
 */
package com.obroria.hurly.core.post;

import android.net.Uri;

public interface PostImageCallback {

	public void onImageReady(Uri path, String url, int width, int height);
	
}
