/*
 * Photo source that asks a camera app to write its shot to a new file in app storage. The file's
 * URI is saved in private preferences, so getResultUri reads it from there and not from the
 * returned Intent. onFinished deletes the file once the bitmap has been decoded.
 */
package com.obroria.jelly.photos.add;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obroria.jelly.plus.R;

import java.io.File;

public class CameraSourceAction extends PhotoSourceAction {

    private static final String PREFS = "add_from_camera";
    private static final String KEY_URI = "current_photo_uri";

    @Override
    public String getLabel() {
        return activity.getString(R.string.add_from_camera);
    }

    @Override
    public int getCount() {
        // Returns the camera button's drawable resource.
        return R.drawable.w_add_photo_from_camera;
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used then.
        File directory = activity.getExternalFilesDir(null);
        if (directory == null) {
            directory = activity.getFilesDir();
        }
        // The name comes from the current time, as in j_<millis>.jpg, so each capture gets a new
        // file.
        File target = new File(directory, "j_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(target);
        // Saving the URI in preferences keeps it beyond this object, since the camera's result
        // Intent is not the source of the path.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_URI, uri.toString()).apply();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    @Override
    protected int getRequestCode() {
        // Differs from the gallery's 1891, so each action accepts only its own result.
        return 1890;
    }

    @Override
    protected String getSource() {
        return "camera";
    }

    @Override
    protected Uri getResultUri(Intent data) {
        // The returned Intent is ignored; the path saved by createIntent is used, and null when
        // none was saved.
        String uri = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URI, null);
        return uri == null ? null : Uri.parse(uri);
    }

    @Override
    protected void onFinished() {
        // Called after decoding, so the file is removed only once its image is loaded into memory.
        Uri uri = getResultUri(null);
        if (uri != null && uri.getPath() != null) {
            new File(uri.getPath()).delete();
        }
    }
}
