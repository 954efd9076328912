/*
 * Owns the one set of search filter options and keeps it in step with a private SharedPreferences
 * file and the server. readPreferences attaches every option to that file with the manager as
 * listener, so a change to any option sets the changed flag. dismissAfterDelay later saves all
 * options and notifies the activity, while flushChanges reloads them. The server side runs through
 * the fetch task on the first initialize or on a reset, and the upload task sends every option
 * through toJson.
 */
package com.obroria.jelly.searchoptions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.searchoptions.filters.AgeSearchOption;
import com.obroria.jelly.searchoptions.filters.BodyTypeSearchOption;
import com.obroria.jelly.searchoptions.filters.ChildrenSearchOption;
import com.obroria.jelly.searchoptions.filters.DistanceSearchOption;
import com.obroria.jelly.searchoptions.filters.DrinkingSearchOption;
import com.obroria.jelly.searchoptions.filters.EducationSearchOption;
import com.obroria.jelly.searchoptions.filters.EthnicitySearchOption;
import com.obroria.jelly.searchoptions.filters.FixedSearchOption;
import com.obroria.jelly.searchoptions.filters.GoSearchOption;
import com.obroria.jelly.searchoptions.filters.HeightSearchOption;
import com.obroria.jelly.searchoptions.filters.LanguageSearchOption;
import com.obroria.jelly.searchoptions.filters.LocationSearchOption;
import com.obroria.jelly.searchoptions.filters.OnlineStatusOption;
import com.obroria.jelly.searchoptions.filters.PetsSearchOption;
import com.obroria.jelly.searchoptions.filters.ReligionSearchOption;
import com.obroria.jelly.searchoptions.filters.SearchNameOption;
import com.obroria.jelly.searchoptions.filters.SearchOption;
import com.obroria.jelly.searchoptions.filters.SearchOptionListener;
import com.obroria.jelly.searchoptions.filters.SmokingSearchOption;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOptionsManager implements SearchOptionListener
{
	/**
	 * Cleared by the fetch task when the server returns an empty preferences object.
	 */
	private boolean enabled = true;
	
	private boolean initialized;
	
	private DistanceSearchOption distanceOption = new DistanceSearchOption();
	private LocationSearchOption locationOption = new LocationSearchOption();
	private SearchNameOption nameOption = new SearchNameOption();
	private AgeSearchOption ageOption = new AgeSearchOption();
	private OnlineStatusOption onlineOption = new OnlineStatusOption();
	private HeightSearchOption heightOption = new HeightSearchOption();
	private BodyTypeSearchOption bodyTypeOption = new BodyTypeSearchOption();
	private EthnicitySearchOption ethnicityOption = new EthnicitySearchOption();
	private EducationSearchOption educationOption = new EducationSearchOption();
	private ReligionSearchOption religionOption = new ReligionSearchOption();
	private LanguageSearchOption languageOption = new LanguageSearchOption();
	private ChildrenSearchOption childrenOption = new ChildrenSearchOption();
	private PetsSearchOption petsOption = new PetsSearchOption();
	private SmokingSearchOption smokingOption = new SmokingSearchOption();
	private DrinkingSearchOption drinkingOption = new DrinkingSearchOption();
	
	/**
	 * Sets the list order: four quick options, two fixed header rows, the remaining filters and a
	 * go row, 18 entries in all. The fragment shows only the first four until fullscreen.
	 */
	SearchOption[] items =
	{
		nameOption, locationOption, distanceOption, ageOption,
		new FixedSearchOption(R.layout.search_options_looking_for_header),
		heightOption, bodyTypeOption, ethnicityOption, educationOption, religionOption, languageOption,
		new FixedSearchOption(R.layout.edit_profile_yes_no_header),
		childrenOption, petsOption, smokingOption, drinkingOption, onlineOption,
		new GoSearchOption()
	};
	
	public void initialize(Context context)
	{
		// The fetch runs once per manager. initialized is set even when the user is not logged in,
		// so reaching the server later needs fetchFromServer or resetPreferences.
		if (!initialized) fetchFromServer(context);
		initialized = true;
	}
	
	private SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences("search_options", Context.MODE_PRIVATE);
	}
	
	public void fetchFromServer(Context context)
	{
		// Local values are attached first, so the fetch task can check the online option and fall
		// back to them.
		readPreferences(context);
			
		if (AppServices.getServerManager().isLoggedIn())
			new SearchOptionsFetchTask(context, this).execute();
	}
	
	public void readPreferences(Context context)
	{
		SharedPreferences prefs = getPreferences(context);
		for (SearchOption item : items) item.attach(prefs, this);
	}
	
	public void resetPreferences(Context context)
	{
		SharedPreferences prefs = getPreferences(context);
		// apply writes to disk in the background, but the in-memory preferences are already empty
		// when fetchFromServer reattaches the options.
		prefs.edit().clear().apply();
		fetchFromServer(context);
	}
	
	public SearchOption[] getItems()
	{
		return items;
	}
	
	public OnlineStatusOption getOnlineOption()
	{
		return onlineOption;
	}
	
	public LocationSearchOption getLocationOption()
	{
		return locationOption;
	}
	
	public SearchNameOption getNameOption()
	{
		return nameOption;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * Set by onSearchOptionChanged; cleared by flushChanges and by the dismiss runnable.
	 */
	boolean changed;
	
	public void flushChanges()
	{
		// Each option reloads from preferences only when something changed; the flag is cleared
		// either way.
		if (changed) for (SearchOption item : items) item.loadFromPreferences();
		changed = false;
	}

	public JSONObject toJson() throws JSONException
	{
		JSONObject data = new JSONObject();
		// Every option, header and go rows included, writes its own keys into one shared object.
		for (SearchOption item : items) item.writeJson(data);
		return data;
	}

	public void fromJson(JSONObject json)
	{
		for (SearchOption item : items) item.readJson(json);
	}

	@Override
	public void onSearchOptionChanged()
	{
		changed = true;
	}

	public void dismissAfterDelay(final Activity activity)
	{
		hideKeyboard(activity);
		// After 300 ms, if anything changed, every option is saved and the activity is told
		// through onDismiss(true). With no changes, nothing is saved and no callback fires.
		AppServices.mainHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (changed)
				{
					for (SearchOption item : items) item.saveToPreferences();
					changed = false;

					if (activity instanceof SearchOptionsDismissListener)
						((SearchOptionsDismissListener) activity).onDismiss(true);
				}
			}
		}, 300);
	}
	
	public static void hideKeyboard(Activity activity)
	{
		// dismiss a keyboard which might be active
		try {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when nothing has focus; the resulting exception, like
			// any other here, is swallowed.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {}
	}
}
