/*
 * Runs on a background thread to pull a frame from the owner's video, save it as a JPEG in the
 * app's external files directory, and write the bitmap and the file URI back into the owner's
 * fields. On the main thread it then passes both to the owner's callback. The owner's thumbnail is
 * set to null whenever no file URI was recorded, so the callback never gets a bitmap without a
 * saved file.
 */
package com.obroria.wiire.core.photovideo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.obroria.wiire.core.util.MediaPreviews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background task that does the actual extraction of video thumbnail.
 * @see ThumbnailCallback
 * @see ThumbnailLoader
 */
public class ThumbnailTask extends AsyncTask<Void, Void, Void>
{
    final ThumbnailLoader owner;

    public ThumbnailTask(ThumbnailLoader owner)
    {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        owner.thumbnail = MediaPreviews.extractFrame(owner.context, owner.videoUri);

        File fileDir = owner.context.getExternalFilesDir(null);
        // A millisecond timestamp keeps frame file names distinct between runs.
        File imageFile = new File(fileDir, "w_vframe_" + System.currentTimeMillis() + ".jpg");
        try
        {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // JPEG at quality 85 out of 100.
            owner.thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
            owner.thumbnailUri = Uri.fromFile(imageFile);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Final sanity check
        if (owner.thumbnailUri == null)
        {
            owner.thumbnail = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        deliverResult(unused);
    }

    /**
     * Called from onPostExecute, so the callback runs on the main thread.
     */
    protected void deliverResult(Void unused)
    {
        super.onPostExecute(unused);
        owner.callback.onThumbnailReady(owner.thumbnail, owner.thumbnailUri); // Call back
    }
}
