package com.obroria.wiire.core.photovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Extracts a thumbnail from a given video Uri in the background and stores it
 * as a JPEG in the external files directory.
 * @see ThumbnailTask
 * @see ThumbnailCallback
 */
public class ThumbnailLoader
{
    Context context;
    Uri videoUri;
    Uri thumbnailUri;
    Bitmap thumbnail;

    ThumbnailCallback callback;

    /**
     * Asynchronously extracts a thumbnail from a video stored in a given video Uri.
     * @param context used to read the video and get reference to the external files directory.
     * @param videoUri a URI pointing to the video.
     * @param callback will receive a bitmap and uri to a locally stored thumbnail. null parameters if the operation failed.
     */
    public ThumbnailLoader(Context context, Uri videoUri, ThumbnailCallback callback)
    {
        this.context = context;
        this.videoUri = videoUri;
        this.callback = callback;
        new ThumbnailTask(this).execute();
    }
}
