/*
 * Base for photo sources. refresh launches the subclass's intent. onActivityResult keeps only a
 * RESULT_OK result with this action's request code, resolves the image URI, decodes it within 1024
 * pixels per side and starts an UploadBitmapTask with the output name and source label. A missing
 * intent, URI or bitmap is reported to the listener as a generic error. Callers set the activity,
 * fragment, output name and listener before refresh.
 */
package com.obroria.jelly.photos.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.photos.MenuAction;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.util.bitmap.BitmapCallback;
import com.obroria.wiire.core.util.bitmap.BitmapLoader;

public abstract class PhotoSourceAction extends MenuAction {

    /**
     * Bounds both the width and the height passed to BitmapLoader.
     */
    private static final int MAX_SIZE = 1024;

    private UploadCallback listener;
    private String outputName;
    private Fragment fragment;

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    protected abstract Intent createIntent();

    protected abstract int getRequestCode();

    protected abstract String getSource();

    protected abstract Uri getResultUri(Intent data);

    /**
     * Hook run after decoding and before upload, on success and on failure; the camera source
     * deletes its file here.
     */
    protected void onFinished() {
    }

    @Override
    public void refresh() {
        Intent intent = createIntent();
        if (intent == null) {
            notifyError();
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, getRequestCode());
        } else {
            activity.startActivityForResult(intent, getRequestCode());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result for another request code returns quietly, without calling
        // the listener or onFinished.
        if (requestCode != getRequestCode() || resultCode != Activity.RESULT_OK) {
            return;
        }
        final Uri uri = getResultUri(data);
        if (uri == null) {
            notifyError();
            return;
        }
        new BitmapLoader(activity).loadAsync(uri, MAX_SIZE, MAX_SIZE, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap, int originalWidth, int originalHeight) {
                // Runs before the null check, so the cleanup happens for a decoded bitmap and a
                // failed one alike.
                onFinished();
                if (bitmap == null) {
                    notifyError();
                } else {
                    new UploadBitmapTask(activity, bitmap, outputName, getSource(), listener).execute();
                }
            }
        });
    }

    private void notifyError() {
        if (listener != null) {
            // With no listener the error is dropped; the JSON part is always null here.
            listener.onResult(null, new Exception(activity.getString(R.string.exception_something_went_wrong)));
        }
    }
}
