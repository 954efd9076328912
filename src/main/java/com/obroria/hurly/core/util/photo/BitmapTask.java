/*
 * Runs a loader's full bitmap load off the main thread, then calls the loader's callback on the
 * main thread, whether or not loading succeeded.
 */
package com.obroria.hurly.core.util.photo;

import android.os.AsyncTask;

public class BitmapTask extends AsyncTask<Void, Void, Void>
{
    final BitmapLoader loader;

    public BitmapTask(BitmapLoader loader)
    {
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        loader.loadBitmap();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        loader.notifyCallback();
    }
}
