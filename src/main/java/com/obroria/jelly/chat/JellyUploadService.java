package com.obroria.jelly.chat;

import com.c.a.b.f;
import com.c.b.ag;
import com.c.b.ai;
import com.c.b.b.e;
import com.c.b.b.i;
import com.c.b.n;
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
		
		((i) ((e) n.a(JellyUploadService.this).b(uploadUrl)).
			c("Cookie", AppServices.getServerManager().getCookie()).
			b(3600000).
			b(new ag() { // progress
				@Override
				public void a(long received, long total) {
					AppServices.logInfo("progress " + received + " of " + total);
					updateProgress((int) (100.0 * received / total));
				}
			}).
			b("dummy_filename", file)).
			a().n().a(new f<ai<String>>() {
				@Override
				public void a(Exception exception, ai<String> result) {

					boolean success = false;
					
					if (result != null && result.d() != null) {
						int statusCode = result.d().b();
						AppServices.logInfo("Upload response " + statusCode + " " + result.b());
						if (statusCode / 100 == 2) {
							try {
								JSONObject json = new JSONObject(result.b());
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
