/*
 * Copies a stream into a file and resolves a content Uri to a file path; loadBitmap is implemented
 * natively.
 */
package com.obroria.wiire.core.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static boolean copyStream(InputStream from, File to) throws IOException {
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        int len;
        // The loop ends when read returns -1 at the end of the stream; the input stream itself is
        // not closed here.
        while((len = from.read(buf)) > 0) {
            Thread.yield();
            out.write(buf, 0, len);
        }
        out.close();
        return true;
    }

    public static String getFilePath(Context context, Uri uri) {
        String filePath;

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // Any failure here, including a null cursor or an empty result, falls back to the Uri's
        // own path.
        try {
            cursor.moveToFirst();
            filePath = cursor.getString(cursor.getColumnIndex("_data"));
        } catch (Exception e) {
            filePath = uri.getPath();
        }
        if (cursor != null) cursor.close();
        return filePath;

    }

    public static native void loadBitmap(String filename, int[] pixels, int x, int y, int w, int h);
}
