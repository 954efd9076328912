/*
 * Receives a loaded bitmap, possibly null, plus the image's source width and height.
 */
package com.obroria.hurly.core.util.photo;

import android.graphics.Bitmap;

public interface BitmapCallback
{
    public void onBitmapReady(Bitmap bitmap, int originalWidth, int originalHeight);
}
