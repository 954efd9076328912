/*
 * Reads only an image's rotation and upright size off the main thread, then reports them through
 * the loader's callback; the bounds-only decode leaves the bitmap null.
 */
package com.obroria.hurly.core.util.photo;

import android.os.AsyncTask;

public class DimensionsTask extends AsyncTask<Void, Void, Void>
{
    final BitmapLoader loader;

    public DimensionsTask(BitmapLoader loader)
    {
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        loader.loadDimensions();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        loader.notifyCallback();
    }
}
