/*
 * Completes a picker's resize load: deletes the source file for temporary pickers, then delivers
 * the bitmap or, when loading produced null, reports cancellation.
 */
package com.obroria.hurly.core.util.photo;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

class PickerCallback implements BitmapCallback
{
    final PhotoPicker picker;
    final Uri uri;

    PickerCallback(PhotoPicker picker, Uri uri)
    {
        this.picker = picker;
        this.uri = uri;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, int originalWidth, int originalHeight)
    {
        if (picker.isTemporary())
        {
            // The file is removed whatever the outcome, since decoding has already finished or
            // failed.
            File temporaryFile = new File(uri.getPath());
            temporaryFile.delete();
        }

        if (bitmap != null)
        {
            picker.handleBitmap(bitmap);
        }
        else
        {
            picker.notifyCancelled();
        }
    }
}
