/*
 * Option holding the go button. It keeps no filter state, so the preference and JSON methods do
 * nothing and the key is empty. bindView only wires the button to GoButtonClickListener, passing
 * the activity that the delayed runnable later uses to go back and dismiss.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.obroria.jelly.plus.R;

import org.json.JSONObject;

public class GoSearchOption extends SearchOption {

    @Override
    public int getLayoutId() {
        return R.layout.search_options_go;
    }

    @Override
    public void bindView(final Activity activity, View root) {
        View goButton = root.findViewById(R.id.search_options_go_button);
        goButton.setOnClickListener(new GoButtonClickListener(this, activity, goButton));
    }

    @Override
    protected void readPreferences(SharedPreferences sp) {
        // not required
    }

    @Override
    protected void writePreferences(SharedPreferences sp) {
        // not required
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
