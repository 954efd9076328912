/*
 * Free-text search-by-name filter. Instead of a widget hint, the placeholder is shown as real text
 * in the EditText, so the three listeners have to tell it apart from input. Focus loss or an
 * editor action copies the trimmed text into name and notifies listeners. The name is held only in
 * memory: all four persistence hooks do nothing.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.obroria.jelly.plus.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SearchNameOption extends SearchOption {
	@Override
	public int getLayoutId() {
		return R.layout.search_options_name;
	}

	@Override
	public void bindView(Activity activity, View v) {
		viewRef = new WeakReference<View>(v);
		activityRef = new WeakReference<Activity>(activity);
		// The placeholder string is kept on the option because the listeners compare the field's
		// text against it.
		hintText = activity.getResources().getString(R.string.search_by_name);
		EditText editText = (EditText) v.findViewById(R.id.search_options_name_textView);
        if(editText != null)
        {
            // A blank name shows the placeholder as text, e.g. "" or "  " both display it.
            if(!name.trim().equalsIgnoreCase(""))
                editText.setText(name);
            else
                editText.setText(hintText);
            // All three listeners share this option and field; the editor and focus listeners both
            // write name.
            editText.setOnEditorActionListener(new SearchNameEditorActionListener(this, editText));
            editText.setOnFocusChangeListener(new SearchNameFocusListener(this, editText));
            editText.setOnClickListener(new SearchNameClickListener(this, editText));
        }
	}

	@Override
	protected void readPreferences(SharedPreferences prefs) {
		// The search name option is never persisted
	}

	@Override
	protected void writePreferences(SharedPreferences prefs) {
		// The search name option is never persisted
	}
	
	@Override
	public void readJson(JSONObject json) {
		// The search name option is never persisted
	}
	
	@Override
	public void writeJson(JSONObject json) {
		// The search name option is never persisted
	}
	
	@Override
	protected String getKey() {
		return "searchName";
	}
	
	/**
	 * Starts empty and is never persisted, so each new instance begins with no name filter.
	 */
	String name = "";
	String hintText = "";
	private WeakReference<View> viewRef;
	private WeakReference<Activity> activityRef;
	
	public String getName() {
		return name;
	}


}
