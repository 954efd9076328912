package com.obroria.wiire.core.util.bitmap;

import android.os.AsyncTask;

/**
 * Runs the decode on a bg thread, and delivers the result on UI thread (in
 * onPostExecute()).
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Void> {

	final BitmapLoader owner;

	public BitmapLoadTask(BitmapLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		owner.decodeSampled();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		owner.deliverResult();
	}
}
