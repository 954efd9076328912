/*
 * Prepares a picked image for a post. It decodes the image within 1024×4096 and rejects shapes
 * taller than four times their width. Otherwise it saves the image as a JPEG file and uploads it.
 * `callback` gets the upload string with the bitmap's size, or a null url with size 0×0 on
 * rejection or save failure.
 */
package com.obroria.hurly.core.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obroria.hurly.core.util.photo.BitmapCallback;
import com.obroria.hurly.core.util.photo.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PostImageLoader {

	private int maxWidth = 1024;
	private int maxHeight = 4096;
	Context context;

	public void load(final Context context, final Uri uri, final PostImageCallback callback) {
		this.context = context;
		BitmapLoader loader = new BitmapLoader(context);
		loader.loadAsync(uri, maxWidth, maxHeight, new BitmapCallback() {
			@Override
			public void onBitmapReady(final Bitmap bitmap, int width, int height) {
				// Height over width above 4 is rejected: 1000×4500 gives 4.5 and fails, while
				// 1000×4000 gives exactly 4 and passes.
				if (1D * height / width > 4D) {
					callback.onImageReady(uri, null, 0, 0);
				} else {
					try {
						FileUploader fileUploader = new FileUploader();
						File temp = saveToFile(bitmap);
						fileUploader.upload(context, temp, new FileUploadListener() {
							@Override
							public void onFileUploaded(File file, String string) {
								// Reports the decoded bitmap's own dimensions alongside the
								// uploaded string.
								callback.onImageReady(uri, string, bitmap.getWidth(), bitmap.getHeight());

							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						callback.onImageReady(uri, null, 0, 0);
					}
				}
			}
		});
	}

	/**
	 * Writes a JPEG at quality 75 to the app's files directory, named by the current time in
	 * milliseconds. Needs `context`, which `load` sets first.
	 */
	final File saveToFile(final Bitmap bitmap) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		byte[] bytes = stream.toByteArray();

		File temp = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
		temp.createNewFile();
		FileOutputStream fos = new FileOutputStream(temp);
		try {
			fos.write(bytes);
		} finally {
			fos.close();
		}
		return temp;
	}
}
