/*
 * Base class for three-state filters: no preference, yes or no. Two checkboxes show the state, and
 * YesSelectedListener and NoSelectedListener keep them mutually exclusive and report back through
 * updateSelection. The state persists as an int in preferences and as true, false or null in JSON.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.views.CheckBoxView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YesNoSearchOption extends SearchOption {
	/**
	 * 0 means no preference, 1 yes and 2 no.
	 */
	protected int selection;
	
	@Override
    public int getLayoutId() {
        return R.layout.edit_profile_yes_no;
    }

    @Override
    public void bindView(Activity activity, View v) {
    	TextView tv;
    	CheckBoxView yesView;
    	CheckBoxView noView;
    	
    	tv = (TextView) v.findViewById(R.id.edit_profile_label);
    	yesView = (CheckBoxView) v.findViewById(R.id.edit_profile_yes_checkbox);
    	noView = (CheckBoxView) v.findViewById(R.id.edit_profile_no_checkbox);
    	
    	tv.setText(getTitleResId());
    	// Each box is toggled only when it differs from the stored state, e.g. selection 2 with
    	// "no" unchecked toggles "no" on.
    	if (yesView.isChecked() != (selection == 1)) {
    		yesView.toggle();
    	}
    	if (noView.isChecked() != (selection == 2)) {
    		noView.toggle();    		
    	}
    	
    	// The listeners are attached after the sync above. Each takes the opposite box first and
    	// its own box second.
    	yesView.setListener(new YesSelectedListener(this, noView, yesView));
    	noView.setListener(new NoSelectedListener(this, yesView, noView));
    }
    
    void updateSelection(CheckBoxView yesView, CheckBoxView noView) {
    	// "Yes" wins if both boxes are checked; neither checked gives 0.
    	if (yesView.isChecked())
    	    selection = 1;
        else if (noView.isChecked())
    	    selection = 2;
    	else
            selection = 0;
        
        notifyChanged();
    }

    @Override
    protected void readPreferences(SharedPreferences prefs) {
        // With nothing stored, there is no preference.
        selection = prefs.getInt(getKey(), 0);
    }

    @Override
    protected void writePreferences(SharedPreferences prefs) {
        prefs.edit().putInt(getKey(), selection).apply();
    }
    
    @Override
	public void readJson(JSONObject json) {
    	try {
    		boolean value = json.getBoolean(getKey());
    		// true gives 1 and false gives 2; a missing or unconvertible value throws and resets
    		// the state to 0.
    		selection = value == true ? 1 : 2;
    	}
		catch (JSONException x) {
			selection = 0;
		}
	}
	
	@Override
	public void writeJson(JSONObject json) throws JSONException {
		// 0 is written as JSON null, which readJson turns back into 0; 1 and 2 become true and
		// false.
		if (selection == 0)
		    json.put(getKey(), JSONObject.NULL);
    	else
    		json.put(getKey(), selection == 1 ? true : false);
	}

    protected abstract int getTitleResId();
}
