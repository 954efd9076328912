/*
 * Common base for a search filter's value, how it is bound to a view and how it is stored. attach
 * supplies the SharedPreferences and change listener and loads the value at once. The later load
 * and save calls reuse those preferences, and subclasses call notifyChanged when the user edits a
 * value. Each subclass supplies its layout, view binding, key and the read and write code for
 * preferences and JSON.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchOption {
    protected SharedPreferences preferences;
    private SearchOptionListener listener;

    /**
     * attach must come first: loadFromPreferences and saveToPreferences pass the stored
     * preferences, which are null until then.
     */
    public void attach(SharedPreferences prefs, SearchOptionListener l) {
        preferences = prefs;
        listener = l;
        loadFromPreferences();
    }

    public void loadFromPreferences() {
        readPreferences(preferences);
    }

    public void saveToPreferences() {
        writePreferences(preferences);
    }

    /**
     * Hook for additional view setup; does nothing by default.
     */
    public void onViewAttached(Activity activity, View view) {}

    public abstract int getLayoutId();

    public abstract void bindView(Activity activity, View view);

    protected abstract String getKey();

    protected abstract void readPreferences(SharedPreferences prefs);

    protected abstract void writePreferences(SharedPreferences prefs);
    
    public abstract void readJson(JSONObject json);
    
    public abstract void writeJson(JSONObject json) throws JSONException;

    /**
     * Without a listener (e.g. before attach), changes are not reported.
     */
    protected void notifyChanged() {
        if (listener != null)
            listener.onSearchOptionChanged();
    }
}
