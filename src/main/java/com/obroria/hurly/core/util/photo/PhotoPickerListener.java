/*
 * Receives a picker's results: the URI first, then an optional decoded bitmap, or a cancellation.
 */
package com.obroria.hurly.core.util.photo;

import android.graphics.Bitmap;
import android.net.Uri;

public interface PhotoPickerListener
{
    public void onUriPicked(Uri uri);
    public void onBitmapPicked(Bitmap bitmap);
    public void onCancelled();
}
