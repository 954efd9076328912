/*
 * Sends a file as a multipart body to the uploads base URL's "media" endpoint, carrying the server
 * cookie, and reports percent progress through updateProgress while the transfer runs. When the
 * request completes, a 2xx response whose JSON body contains an "id" passes that id to
 * onFileUploaded. Every other outcome calls failUpload: a missing response, a non-2xx status, or a
 * body that cannot be parsed.
 */
package com.obroria.jelly.chat;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;
import com.obroria.wiire.core.callback.UploadService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class JellyUploadService extends UploadService {
	
	@Override
	protected void uploadFile(final File file) {
		
		AppServices.logInfo("Uploading Uri " + file.getPath());
		
		String uploadUrl = RequestSender.getUploadsBaseUrl() + "media";
		
		Ion.with(JellyUploadService.this).load(uploadUrl).
			setHeader("Cookie", AppServices.getServerManager().getCookie()).
			setTimeout(3600000).
			uploadProgress(new ProgressCallback() { // progress
				@Override
				public void onProgress(long received, long total) {
					AppServices.logInfo("progress " + received + " of " + total);
					// Floating-point math keeps small fractions, so 512 of 2048 bytes gives 100.0
					// * 512 / 2048 = 25.
					updateProgress((int) (100.0 * received / total));
				}
			}).
			setMultipartFile("dummy_filename", file).
			asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(Exception exception, Response<String> result) {

					// This flag is set only after the id has been read, so a JSON error or a
					// missing "id" still ends in failUpload.
					boolean success = false;
					
					if (result != null && result.getHeaders() != null) {
						int statusCode = result.getHeaders().code();
						AppServices.logInfo("Upload response " + statusCode + " " + result.getResult());
						// Integer division accepts the whole 2xx range, for example 201 / 100 = 2,
						// while 404 / 100 = 4 is rejected.
						if (statusCode / 100 == 2) {
							try {
								JSONObject json = new JSONObject(result.getResult());
								String imageId = json.getString("id");
								success = true;
								onFileUploaded(imageId);
							} catch (JSONException exc) {
								exc.printStackTrace();
							}
						}
					}

					AppServices.logInfo("onCompleted " + result + " " + exception);
					
					if (!success)
						failUpload();
				}
			});
	}
}
