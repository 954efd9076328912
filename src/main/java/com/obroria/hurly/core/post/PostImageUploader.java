/*
 * Copies the image behind a content Uri into a cache file, reads its pixel size, then uploads the
 * file and reports the Uri, the resulting URL and the size to the listener. The copy and the size
 * read run off the main thread in an AsyncTask, and the upload starts from onPostExecute. Any
 * exception while copying reports a null URL and a size of 0 by 0.
 */
package com.obroria.hurly.core.post;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PostImageUploader {

    public void upload(final Context context, final Uri uri, final ImageUploadListener listener) {
        new AsyncTask<Void, Void, File>() {
            // Written in doInBackground and read later in the upload callback, after the
            // background step has finished.
            int width;
            int height;

            @Override
            protected File doInBackground(Void... params) {
                try {
                    // The extension comes from the content's MIME type and falls back to jpg when
                    // none can be mapped.
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
                    // The file name is the current time in milliseconds followed by the extension.
                    File file = new File(context.getCacheDir(), System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the image header for its size without allocating
                    // pixels; outWidth and outHeight stay -1 if the file can't be decoded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    width = options.outWidth;
                    height = options.outHeight;
                    return file;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                if (file == null) {
                    listener.onImageUploaded(uri, null, 0, 0);
                    return;
                }
                new FileUploader().upload(context, file, new FileUploadListener() {
                    @Override
                    public void onFileUploaded(File file, String url) {
                        listener.onImageUploaded(uri, url, width, height);
                    }
                });
            }
        }.execute();
    }
}
