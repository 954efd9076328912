/*
 * Uploads a file's raw bytes to the server's upload endpoint in the background and reports the
 * resulting URL on the main thread. The content type comes from the file extension, and the
 * session token is sent as a cookie when the user is logged in. Any failure yields a null URL.
 */
package com.obroria.hurly.core.post;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.http.RequestSender;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileUploader {

    public void upload(Context context, final File file, final FileUploadListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Everything after the last dot is the extension: photo.JPG gives JPG, which
                    // is lowercased to jpg. A name with no dot gives lastIndexOf -1 plus 1, so the
                    // whole name is used.
                    String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                    RequestSender sender = new RequestSender();
                    HttpPost request = new HttpPost(sender.getBaseUrl() + "upload");
                    request.setEntity(new FileEntity(file, type != null ? type : "application/octet-stream"));
                    if (HurlyCore.session.isLoggedIn()) {
                        request.setHeader("Cookie", HurlyCore.session.getToken());
                    }
                    HttpResponse response = sender.createClient().execute(request);
                    // Integer division groups status codes by hundreds, so only 200 to 299
                    // continue. For example, 404 / 100 = 4, which returns null.
                    if (response.getStatusLine().getStatusCode() / 100 != 2) {
                        return null;
                    }
                    return new JSONObject(EntityUtils.toString(response.getEntity())).getString("url");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                listener.onFileUploaded(file, url);
            }
        }.execute();
    }
}
