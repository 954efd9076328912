/*
 * Boolean search filter for online users only, shown as a checked text view that toggles the value
 * and notifies listeners. It defaults to on in preferences and in JSON; off is written to JSON as
 * null rather than false.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckedTextView;

import com.obroria.jelly.plus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStatusOption extends SearchOption {
    boolean online;

    @Override
    public int getLayoutId() {
        return R.layout.search_options_online_status;
    }

    @Override
    public void bindView(Activity activity, View v) {
	    CheckedTextView cv = (CheckedTextView)v.findViewById(R.id.search_options_online_status_checkedtextview);
	    cv.setChecked(online);
	    cv.setOnClickListener(new OnlineStatusClickListener(this, cv));
    }

    public void toggleOnline() {
    	online = !online;
    	notifyChanged();
    }

	@Override
    protected void readPreferences(SharedPreferences prefs) {
        // With nothing stored, the filter starts enabled.
        online = prefs.getBoolean(getKey(), true);
    }

    @Override
    protected void writePreferences(SharedPreferences prefs) {
        prefs.edit().putBoolean(getKey(), online).apply();
    }

	@Override
	public void readJson(JSONObject json) {
		// A missing key reads as true. A present key reads through optBoolean with a false
		// fallback, so the JSON null written for false reads back as false.
		online = !json.has(getKey()) || json.optBoolean(getKey(), false);
	}
	
	@Override
	public void writeJson(JSONObject json) throws JSONException {
		// Off is sent as JSON null instead of false; readJson turns that null back into false.
		json.put(getKey(), online ? true : JSONObject.NULL);
	}

    @Override
    protected String getKey() {
        return "searchIsOnline";
    }
    
    public boolean isOnline() {
    	return online;
    }
}
