/*
 * Bundles the inputs of one remote load: the owning RemoteConfig, a Context, the URL, the
 * SharedPreferences to use and the listener; every field except owner stays publicly mutable.
 */
package com.obroria.util.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class LoadRequest {
    final RemoteConfig owner;
    public Context context;
    public String url;
    public SharedPreferences preferences;
    public LoadListener listener;

    public LoadRequest(RemoteConfig owner, Context context, String url, SharedPreferences preferences, LoadListener listener) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.preferences = preferences;
        this.listener = listener;
    }
}
