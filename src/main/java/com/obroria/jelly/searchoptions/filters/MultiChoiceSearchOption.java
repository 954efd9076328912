/*
 * Base class for search filters where several values from a fixed list can be chosen. Keys from
 * getOptions are shown translated through the dictionary, and the chosen raw keys are kept in
 * selectedValues. bindView shows a comma-separated summary; tapping it opens a list dialog whose
 * item listener edits selectedValues directly. The selection persists as a string set in
 * preferences and as a JSON array.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.dialog.DialogHelper;
import com.obroria.jelly.util.dialog.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MultiChoiceSearchOption extends SearchOption {
	/**
	 * Null until readPreferences (run by attach) or readJson assigns it; buildSummary and
	 * showChoiceDialog iterate it without a check, so it must be loaded before binding.
	 */
	protected ArrayList<String> selectedValues;

	@Override
	public int getLayoutId() {
		return R.layout.edit_profile_text_dropdown_small;
	}

	@Override
	public void bindView(Activity activity, View v) {
		TextView tv;
		tv = (TextView) v.findViewById(R.id.edit_profile_label);
		tv.setText(getTitleResId());

		tv = (TextView) v.findViewById(R.id.edit_profile_dropdown_textview);
		tv.setOnClickListener(new MultiChoiceClickListener(this, activity, tv));
		tv.setText(buildSummary());
	}

    final String buildSummary()
    {
    	String summary = "";
    	// Translated names are joined with ", " and the trailing separator is cut afterwards, e.g.
    	// keys a, b give "A, B, " and then "A, B".
    	for(Iterator<String> it = selectedValues.iterator(); it.hasNext();) {
    		String value = it.next();
    		summary = (new StringBuilder()).append(summary).
    				append(AppServices.getDictionary().lookup(value)).
    				append(", ").toString();
    	}
    	// An empty selection leaves "" of length 0, so the cut is skipped.
    	if(summary.length() > 2)
    		summary = summary.substring(0, summary.length() - 2);
    
    	return summary;
    }

    void showChoiceDialog(Activity activity, TextView dropdownTextView)
    {
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity, R.layout.edit_profile_dialog_list_item);
        String options[] = getOptions();
        // Labels are added in getOptions() order, which MultiChoiceItemClickListener relies on to
        // map positions back to keys.
        for(int i = 0; i < options.length; i++)
        {
        	String translatedOptionName = AppServices.getDictionary().lookup(options[i]);
        	
            adapter.add(translatedOptionName);
        }
        
        for(Iterator<String> it = selectedValues.iterator(); it.hasNext();) {
        	String optionKey = it.next();
        	// The adapter identifies rows by their translated label, so stored keys are translated
        	// before being marked.
        	adapter.select(AppServices.getDictionary().lookup(optionKey));
        }
        
        DialogHelper.showListDialog(activity, R.string.done, adapter, new MultiChoiceItemClickListener(this, adapter, dropdownTextView), null);
    }
    
	protected abstract int getTitleResId();
	protected abstract String[] getOptions();
	
	@Override
	protected void readPreferences(SharedPreferences prefs) {
    	// A missing set yields an empty list. Set order is not kept, so the summary order after
    	// reloading may differ from the order of picking.
    	Set<String> set = prefs.getStringSet(getKey(), null);
		if (set != null)
			selectedValues = new ArrayList<String>(set);
		else
			selectedValues = new ArrayList<String>();
	}

	@Override
	protected void writePreferences(SharedPreferences prefs) {
        // Copying into a HashSet drops duplicate keys from the stored selection.
        prefs.edit().putStringSet(getKey(), 
        		new HashSet<String>(selectedValues)).apply();
	}

	@Override
	public void readJson(JSONObject json) {
		try {
			JSONArray selected = json.getJSONArray(getKey());
			if (selected != null) {
				int len = selected.length();
				// The list is replaced only once an array is found, so a missing key keeps the
				// current selection.
				selectedValues = new ArrayList<String>();
				for(int i = 0; i < len; i++) {
					selectedValues.add(selected.getString(i));
				}
			}
		}
		catch (JSONException x) {
			// Missing or invalid array: keep the current selection
		}
	}
	
	@Override
	public void writeJson(JSONObject json) throws JSONException {
		JSONArray array = new JSONArray();
		// Selection order is kept in the array, and an empty selection writes [].
		for(String value : selectedValues) {
			array.put(value);
		}
		json.put(getKey(), array);
	}

}
