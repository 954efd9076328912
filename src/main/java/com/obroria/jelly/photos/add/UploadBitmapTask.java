package com.obroria.jelly.photos.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.c.a.b.f;
import com.c.b.ai;
import com.c.b.n;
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
			error = new Exception(context.getString(R.string.exception_something_went_wrong));
		}
		return result;
	}

	private File saveBitmapToFile(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytes);

		byte[] b = bytes.toByteArray();
		File f = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(b);
		return f;
	}

	@Override
	protected void onPostExecute(File file) {
		uploadFile(file);
	}

	protected void uploadFile(final File file) {
		super.onPostExecute(file);

		if (error != null) {
			callback.onResult(null, error);
		} else {
			final String url = RequestSender.getUploadsBaseUrl() + "picture";

			n.a(context).b(url).c("Cookie", AppServices.getServerManager().getCookie()).d("type", type)
					.d("source", source).b("dummy_filename.jpg", file).a().n().a(new f<ai<String>>() {
						@Override
						public void a(Exception e, ai<String> result) {
							int statusCode = 400;
							JSONObject resultObject = null;
							if (result != null && result.d() != null) {
								statusCode = result.d().b();
								AppServices.logInfo("[UploadBitmapTask] result " + result.b() + " exception " + e + " response code " + statusCode);
								try {
									file.delete();
									resultObject = new JSONObject(result.b());
								} catch (JSONException e1) {
									e1.printStackTrace();
									statusCode = 400;
								}
							}
							callback.onResult(resultObject, e != null || statusCode != 201 ? new Exception(context.getString(R.string.exception_something_went_wrong)) : null);
						}
					});
		}

	}
}
