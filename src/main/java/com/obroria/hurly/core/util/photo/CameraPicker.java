/*
 * Launches a camera app to take a photo into a new file under the app's external files directory,
 * then passes that file's URI to the shared PhotoPicker handling. The file's URI is saved in
 * private preferences when the intent is built and read back in onActivityResult, so it can be
 * found again after the camera returns. A cancelled capture deletes the file. The picker is marked
 * temporary, so a resize load also deletes the file once it has decoded it.
 */
package com.obroria.hurly.core.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class CameraPicker extends PhotoPicker
{
    public CameraPicker(Fragment fragment, PhotoPickerListener listener)
    {
        super(fragment, listener);
    }

    @Override
    protected Intent createIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = activity.getPackageManager();

        // With no camera app, or when the file can't be created, the listener is told of
        // cancellation and null is returned, so launch starts nothing.
        if (packageManager != null && intent.resolveActivity(packageManager) != null)
        {
            File photoFile = null;
            try
            {
                photoFile = createCaptureFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (photoFile != null)
            {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                return intent;
            }
        }

        notifyCancelled();
        return null;
    }

    @Override
    protected boolean isTemporary()
    {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != getRequestCode())
        {
            return;
        }

        SharedPreferences preferences = activity.getSharedPreferences("add_from_camera", Context.MODE_PRIVATE);
        Uri picked = Uri.parse(preferences.getString("current_photo_uri", ""));

        if (resultCode == Activity.RESULT_OK)
        {
            handleUri(picked);
        }
        else
        {
            File temporaryFile = new File(picked.getPath());
            temporaryFile.delete();
            notifyCancelled();
        }
    }

    private File createCaptureFile() throws IOException
    {
        // A millisecond timestamp gives each capture its own file name.
        String imageFileName = "j_" + System.currentTimeMillis() + ".jpg";
        File storageDir = activity.getExternalFilesDir(null);
        File imageFile = new File(storageDir, imageFileName);

        // The capture file's URI is kept so it can be read back after the camera activity returns
        SharedPreferences preferences = activity.getSharedPreferences("add_from_camera", Context.MODE_PRIVATE);
        preferences.edit().putString("current_photo_uri", Uri.fromFile(imageFile).toString()).apply();

        return imageFile;
    }

    @Override
    protected int defaultRequestCode()
    {
        // Distinct from the gallery's 1889, so one host can route results to the right picker.
        return 1888;
    }
}
