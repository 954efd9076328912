/*
 * Search location field that loads saved coordinates and a place name from shared preferences. It
 * shows the name, the raw coordinates or a current-location label, and opens the location picker
 * panel when tapped. Coordinates of exactly 0,0 mean no place has been chosen; in that case the
 * device's last known position is reverse-geocoded and shown after the label. Name lookups arrive
 * through LocationNameFetcher callbacks, which write into the view held by viewRef. setCoordinates
 * lets the owner push a new pick without rebinding.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.location.LocationNameFetcher;
import com.obroria.jelly.util.location.LocationProvider;
import com.obroria.jelly.util.location.NameCallback;

import java.lang.ref.WeakReference;

public class LocationField extends ProfileField
{
	/**
	 * Stays empty until bind finds a live activity to read the string from.
	 */
	String currentLocationLabel = "";
	private WeakReference<SharedPreferences> prefsRef;
	private float latitude;
	private float longitude;
	String locationName;
	WeakReference<Activity> activityRef;
	WeakReference<View> viewRef;
	
	public LocationField(Activity activity, SharedPreferences prefs)
	{
		this.prefsRef = new WeakReference<SharedPreferences>(prefs);
		activityRef = new WeakReference<Activity>(activity);
		
	}
	
	@Override
	public int getLayoutResId()
	{
		return R.layout.edit_profile_location;
	}

	@Override
	public void bind(View view)
	{
		loadSavedLocation();
		viewRef = new WeakReference<View>(view);
		
		if(activityRef.get() != null)
		{
			currentLocationLabel =  activityRef.get().getResources().getString(R.string.current_location);
		}
		
		// 0,0 is the unset sentinel, so a place at exactly 0,0 cannot be told apart from no place.
		boolean usePrefCurrentLocation = latitude == 0f && longitude == 0f;
		final TextView locationNameView = ((TextView)view.findViewById(R.id.edit_profile_location_textView));
		
		if(usePrefCurrentLocation)
		{
			if(activityRef.get() != null)
			{
				Location loc = LocationProvider.getLastKnownLocation(activityRef.get());
				if(loc != null)
				{
					reverseGeocode((float)loc.getLatitude(), (float)loc.getLongitude());
				}
			}

			// Set at once; a later reverse-geocode result replaces it with the label plus the
			// place name.
			locationNameView.setText(currentLocationLabel);
		}
		else
		{
			if(locationName == null || locationName.isEmpty())
			{
				// Fallback when no name is saved; for example, this shows "48.2, 16.37".
				locationNameView.setText(latitude + ", " + longitude);
			}
			else
			{
				locationNameView.setText(locationName);
			}
		}
		
		
		
		
		locationNameView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Only PanelHost activities can show the picker; otherwise the tap does nothing,
				// including when the activity is gone.
				if (activityRef.get() instanceof PanelHost)
				{
					LocationPickerFragment fragment = LocationPickerFragment.newInstance();
					((PanelHost)activityRef.get()).getPanelManager().showPanel(fragment);
				}
			}
		});
	
	}
	
	private void reverseGeocodeCoordinates()
	{
		new LocationNameFetcher().fetchName(latitude, longitude, new NameCallback()
		{
			@Override
			public void onNameResolved(String name)
			{
				// A null name shows the plain current-location text instead of the coordinates.
				if(name != null)
				{
					locationName = name;
					showLocationName(name);
				}
				else
				{
					showLocationResId(R.string.current_location);
				}
			}
		});		
	}
	
	private void reverseGeocode(float latitude, float longitude)
	{
		new LocationNameFetcher().fetchName(latitude, longitude, new NameCallback()
		{
			@Override
			public void onNameResolved(String name)
			{
				if(name != null)
				{
					locationName = name;

					try
					{
						// Any failure here, such as a cleared view reference, is swallowed and the
						// text stays as it was.
						TextView locationView = (TextView)viewRef.get().findViewById(R.id.edit_profile_location_textView);
						locationView.setText(currentLocationLabel + " - " + name);
					}
					catch(Exception e)
					{
						//No problem here, just try to ignore..
					}
				}
			}
		});		
		
	}
	
	private void showLocationResId(int nameResId)
	{
		if(viewRef.get() != null)
		{
			((TextView)viewRef.get().findViewById(R.id.edit_profile_location_textView)).setText(nameResId);
		}
		else
		{
			Log.e("JELLY_ERROR", "Location name view Lost");
		}
	}
	
	private void showLocationName(String name)
	{
		if(viewRef.get() != null)
		{
			((TextView)viewRef.get().findViewById(R.id.edit_profile_location_textView)).setText(name);
		}
		else
		{
			Log.e("JELLY_ERROR", "Location name view Lost");
		}
	}
	
	public void setCoordinates(float latitude, float longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		// The old name is dropped so it cannot be shown for the new coordinates.
		locationName = "";
		boolean cleared = this.latitude == 0f && this.longitude == 0f;
		if(cleared)
		{
			if(activityRef.get() != null)
			{
				Location gpsLocation = LocationProvider.getLastKnownLocation(activityRef.get());
				if(gpsLocation == null)
				{
					showLocationName(currentLocationLabel);
				}
				else
				{
					reverseGeocode((float)gpsLocation.getLatitude(), (float)gpsLocation.getLongitude());
	
				}
			}
			else
			{
				showLocationName(currentLocationLabel);
			}
		}
		else
		{
			// Only the fields and the display change here; nothing in this method writes to
			// preferences.
			reverseGeocodeCoordinates();
		}
	}
	
    

	protected void loadSavedLocation()
	{
		if(prefsRef.get() != null)
		{
			// Keys are the prefix plus a suffix, such as "searchLocationlat"; missing keys give 0
			// and an empty name.
			latitude = prefsRef.get().getFloat(getPreferenceKeyPrefix() + "lat", 0f);
			longitude = prefsRef.get().getFloat(getPreferenceKeyPrefix() + "lon", 0f);
			locationName = prefsRef.get().getString(getPreferenceKeyPrefix() + "locationName", "");
			// Saved coordinates with no saved name get their name fetched.
			if(locationName.isEmpty() && (latitude != 0f || longitude != 0f))
			{
				reverseGeocodeCoordinates();
			}
		}
	}
	
	protected String getPreferenceKeyPrefix()
	{
		return "searchLocation";
	}
}
