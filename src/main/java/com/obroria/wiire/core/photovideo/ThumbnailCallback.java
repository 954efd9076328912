/*
 * Receives a thumbnail bitmap together with the Uri where that thumbnail is stored.
 */
package com.obroria.wiire.core.photovideo;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ThumbnailCallback
{
    void onThumbnailReady(Bitmap thumbnail, Uri thumbUri); // null params if failed
}
