/*
 * Base for pickers that start another activity to get an image and report through a
 * PhotoPickerListener. start calls launch, which asks the subclass for an intent and starts it
 * from the fragment if one is set, else from the activity, under getRequestCode. The host must
 * forward its onActivityResult to the picker, whose subclass then calls handleUri or
 * notifyCancelled. handleUri reports the URI first and, when resizing is set, loads a bounded
 * bitmap asynchronously, whose result arrives through PickerCallback.
 */
package com.obroria.hurly.core.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.fragment.app.Fragment;

import com.obroria.hurly.core.HurlyCore;

public abstract class PhotoPicker
{
    protected Activity activity;
    protected Fragment fragment;

    private PhotoPickerListener listener;
    private int requestCode = -1;

    private int maxWidth;
    private int maxHeight;
    private boolean resizing;

    protected PhotoPicker(Activity activity, PhotoPickerListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    protected PhotoPicker(Fragment fragment, PhotoPickerListener listener)
    {
        this(fragment.getActivity(), listener);
        this.fragment = fragment;
    }

    public int getRequestCode()
    {
        // requestCode starts at -1, so the subclass default is used unless a positive code has
        // been set.
        return requestCode > 0 ? requestCode : defaultRequestCode();
    }

    public void start()
    {
        resizing = false;

        launch();
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract Intent createIntent();
    protected abstract boolean isTemporary();
    protected abstract int defaultRequestCode();

    protected void launch()
    {
        Intent intent = createIntent();

        if (intent != null)
        {
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, getRequestCode());
            }
            else if (activity != null)
            {
                activity.startActivityForResult(intent, getRequestCode());
            }
            else
            {
                HurlyCore.logWarning("No fragment or activity set for the photo fetcher.");
            }
        }
    }

    protected void handleUri(Uri uri)
    {
        listener.onUriPicked(uri);

        if (resizing)
        {
            BitmapLoader loader = new BitmapLoader(activity);
            loader.loadAsync(uri, maxWidth, maxHeight, new PickerCallback(this, uri));
        }
    }

    protected void handleBitmap(Bitmap bitmap)
    {
        listener.onBitmapPicked(bitmap);
    }

    protected void notifyCancelled()
    {
        listener.onCancelled();
    }
}
