/*
 * Search option without filter state that only shows a layout. The id passed to the constructor is
 * returned as the layout, the key is empty, and binding, preferences and JSON methods do nothing.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONObject;

public class FixedSearchOption extends SearchOption {

    /**
     * Layout resource id returned by getLayoutId.
     */
    private int value;

    public FixedSearchOption(int value) {
        this.value = value;
    }

    @Override
    public int getLayoutId() {
        return value;
    }

    @Override
    public void bindView(Activity parent, View root) {
    }

    @Override
    protected void readPreferences(SharedPreferences sp) {
    }

    @Override
    protected void writePreferences(SharedPreferences sp) {
    }

    @Override
    protected String getKey() {
        return "";
    }

    @Override
    public void readJson(JSONObject json) {
    }

    @Override
    public void writeJson(JSONObject json) {
    }
}
