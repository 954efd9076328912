/*
 * Base for background carrier requests; subclasses deliver results through callback.
 */
package com.obroria.jelly.telcel;

import android.os.AsyncTask;

public abstract class TelcelAsyncTask extends AsyncTask<Void, Void, Void> {

    protected TelcelResponseListener callback;
}
