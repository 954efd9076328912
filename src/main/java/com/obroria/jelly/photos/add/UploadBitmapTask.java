/*
 * Compresses a bitmap into a JPEG file in the app's private files directory on a background
 * thread, then sends it as a multipart request to the uploads endpoint on the main thread.
 * doInBackground stores any failure in the error field instead of throwing, and uploadFile checks
 * that field before sending. The UploadCallback receives either that stored error or the parsed
 * server JSON, which counts as a success only when the response code is 201.
 */
package com.obroria.jelly.photos.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBitmapTask extends AsyncTask<Void, Void, File> {

	Context context;

	private Bitmap bitmap;

	private String type;

	UploadCallback callback;

	private String source;

	/**
	 * Set only in doInBackground; when it is non-null, uploadFile reports it and skips the
	 * request.
	 */
	private Exception error;

	public UploadBitmapTask(Context context, Bitmap bitmap, String type, String source, UploadCallback callback) {
		super();
		this.context = context;
		this.bitmap = bitmap;
		this.type = type;
		this.callback = callback;
		this.source = source;
	}

	@Override
	protected File doInBackground(Void... params) {
		File result = null;
		try {
			AppServices.logInfo("[UploadBitmapTask] Uploading bitmap " + bitmap + " with type " + type);
			result = saveBitmapToFile(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// The caught exception is replaced by a localized generic message, so callers see only
			// that text.
			error = new Exception(context.getString(R.string.exception_something_went_wrong));
		}
		return result;
	}

	private File saveBitmapToFile(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytes);

		byte[] b = bytes.toByteArray();
		// Named after the current time in milliseconds, so uploads started within the same
		// millisecond share one file.
		File f = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		try {
			fo.write(b);
		} finally {
			fo.close();
		}
		return f;
	}

	@Override
	protected void onPostExecute(File file) {
		uploadFile(file);
	}

	public void uploadFile(final File file) {
		super.onPostExecute(file);

		if (error != null) {
			callback.onResult(null, error);
		} else {
			final String url = RequestSender.getUploadsBaseUrl() + "picture";

			Ion.with(context).load(url).setHeader("Cookie", AppServices.getServerManager().getCookie()).setMultipartParameter("type", type)
					.setMultipartParameter("source", source).setMultipartFile("dummy_filename.jpg", file).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
						@Override
						public void onCompleted(Exception e, Response<String> result) {
							// Starts at 400 so a missing response or missing headers counts as a
							// failure.
							int statusCode = 400;
							JSONObject resultObject = null;
							if (result != null && result.getHeaders() != null) {
								statusCode = result.getHeaders().code();
								AppServices.logInfo("[UploadBitmapTask] result " + result.getResult() + " exception " + e + " response code " + statusCode);
								try {
									// The temporary JPEG is deleted only when a response with
									// headers arrived.
									file.delete();
									resultObject = new JSONObject(result.getResult());
								} catch (JSONException e1) {
									e1.printStackTrace();
									// A body that is not JSON counts as a failure, even when the
									// server returned 201.
									statusCode = 400;
								}
							}
							callback.onResult(resultObject, e != null || statusCode != 201 ? new Exception(context.getString(R.string.exception_something_went_wrong)) : null);
						}
					});
		}

	}
}
