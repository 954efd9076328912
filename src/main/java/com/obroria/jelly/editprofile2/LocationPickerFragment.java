/*
 * Location picker panel that stores the chosen map position, or a reset, in the shared search
 * options and reports it to its listener.
 */
package com.obroria.jelly.editprofile2;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.searchoptions.filters.LocationFragment;

public class LocationPickerFragment extends LocationFragment
{

	public static LocationPickerFragment newInstance()
	{
		LocationPickerFragment fragment = new LocationPickerFragment();
		Bundle args = new Bundle();
		// The layout id and the two view ids are passed in the fragment arguments under these
		// keys.
		args.putInt("viewResId", R.layout.search_options_location_choose_source);
		args.putInt("currentLocationResId", R.id.search_options_location_choose_current_location);
		args.putInt("userLocationResId", R.id.search_options_location_choose_user_defined_location);
    	fragment.setArguments(args);
    	return fragment;
	}

	@Override
	protected void applyCameraPosition(CameraPosition position)
	{
		// The camera target's doubles are narrowed to float and saved to preferences before the
		// listener is notified.
		AppServices.getSearchOptions().getLocationOption().setLocation((float) position.target.latitude, (float) position.target.longitude);
		AppServices.getSearchOptions().getLocationOption().saveToPreferences();
		if (listener != null) listener.onLocationSelected((float) position.target.latitude, (float) position.target.longitude);
	}

	@Override
	protected void resetLocation()
	{
		// A reset writes 0,0, the same pair that LocationField treats as meaning the current
		// location.
		AppServices.getSearchOptions().getLocationOption().setLocation(0f, 0f);
		AppServices.getSearchOptions().getLocationOption().saveToPreferences();
		if (listener != null) listener.onLocationSelected(0f, 0f);
	}

}
