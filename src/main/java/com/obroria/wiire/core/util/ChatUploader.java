/*
 * scaleToFile decodes the picture behind a Uri, shrinks it with its aspect ratio kept and writes
 * it to a new cache file. It gives null when the picture can't be decoded or an IOException
 * occurs.
 */
package com.obroria.wiire.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.obroria.wiire.core.Wiire;

/**
 * Prepares a picture for upload: a JPEG no larger than the given size.
 */
public class ChatUploader {

    private final Context context;

    public ChatUploader(Context context) {
        this.context = context;
    }

    public File scaleToFile(Uri uri, int maxWidth, int maxHeight) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Capped at 1, so pictures are never enlarged. Example: 4000x3000 with limits of
            // 1280x1280 gives min(0.32, 0.427) = 0.32, so the result is 1280x960.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                // Each side is kept at least one pixel.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            // The current time in the name separates files made at different moments; nothing here
            // deletes them.
            File file = new File(context.getCacheDir(), "w_upload_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return file;
        } catch (IOException e) {
            Wiire.logError("Unable to scale " + uri + ": " + e);
            return null;
        }
    }
}
