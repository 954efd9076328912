/*
 * Search option holding a latitude/longitude pair, where exactly (0, 0) means "the device's
 * current location", together with a place name for display. bindView and setLocation each pick a
 * mode: current location shows a translated label, and the name for the device's last-known fix
 * arrives later through LocationCoordinatesCallback; chosen coordinates get their name through
 * LocationNameCallback. The activity and view are held through weak references, so these callbacks
 * and later setLocation calls update the label only while the screen still exists. Coordinates and
 * name persist in SharedPreferences and are kept out of JSON.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.location.LocationNameFetcher;
import com.obroria.jelly.util.location.LocationProvider;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LocationSearchOption extends SearchOption {
	/**
	 * Stays empty until bindView runs, so a name that resolves before binding would be shown with
	 * an empty prefix.
	 */
	String currentLocationText = "";
	/**
	 * Package-visible so the two name callbacks can reach the bound view.
	 */
	WeakReference<View> viewRef;
	private WeakReference<Activity> activityRef;
	
	@Override
	public int getLayoutId() {
		return R.layout.search_options_location;
	}

	@Override
	public void bindView(Activity activity, View v) {
		viewRef = new WeakReference<View>(v);
		activityRef = new WeakReference<Activity>(activity);
		currentLocationText = activity.getResources().getString(R.string.current_location);
		
		boolean currentLocation = false;
		// The test is an exact float comparison: only the precise pair (0, 0) selects
		// current-location mode, while e.g. (0.0, 12.5) counts as a chosen point.
		if (latitude == 0 && longitude == 0)
			currentLocation = true;

		TextView textView = (TextView) v.findViewById(R.id.search_options_location_textView);
		
		if (currentLocation) {
			// Get current location from location provider
			Location location = LocationProvider.getLastKnownLocation(activity);
			textView.setText(currentLocationText);
			if (location != null) {
				// The plain label is set first; if a fix exists, the lookup later extends it to
				// "<label> - <name>", and with no fix it stays plain.
				lookupLocationName((float) location.getLatitude(), (float) location.getLongitude());
			}
		}
		else {
			// locationName may still be null when preferences were never read, hence the null
			// check. An empty name falls back to the raw "lat, lon" text, e.g. "52.5, 13.4".
			if (locationName != null && !locationName.isEmpty())
				textView.setText(locationName);
			else
				textView.setText(latitude + ", " + longitude);
		}
		
		// The listener keeps a strong reference to the activity for as long as the label view
		// exists.
		textView.setOnClickListener(new LocationClickListener(this, activity));
	}

	@Override
	protected void readPreferences(SharedPreferences prefs) {
		latitude = prefs.getFloat(getKey() + "lat", 0);
		longitude = prefs.getFloat(getKey() + "lon", 0);
		// Keys combine getKey() with a suffix, e.g. "searchLocationlat". Missing keys yield (0, 0)
		// and "", which means current-location mode with no name.
		locationName = prefs.getString(getKey() + "locationName", "");
		
		// Fetch the name if none is stored for the saved coordinates
		if (locationName.isEmpty() && (latitude != 0 || longitude != 0))
			refreshLocationName();
	}

	@Override
	protected void writePreferences(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(getKey() + "lat", latitude);
		editor.putFloat(getKey() + "lon", longitude);
		editor.putString(getKey() + "locationName", locationName);
		editor.apply();
	}
	
	@Override
	public void readJson(JSONObject json) {
		// The location is not read from JSON
	}
	
	@Override
	public void writeJson(JSONObject json) {
		// The location is not written to JSON
	}

	@Override
	protected String getKey() {
		return "searchLocation";
	}
	
	private void refreshLocationName() {
		// Fetch the name for the stored coordinates
		LocationNameFetcher nameFetcher = new LocationNameFetcher();
		// The result arrives asynchronously through LocationNameCallback and is written to
		// preferences only on a later writePreferences call.
		nameFetcher.fetchName(latitude, longitude, new LocationNameCallback(this));
	}

	private void lookupLocationName(float latitude, float longitude) {
		LocationNameFetcher nameFetcher = new LocationNameFetcher();
		nameFetcher.fetchName(latitude, longitude, new LocationCoordinatesCallback(this));
	}
	
	// Lat/Lng
	private float latitude;
	private float longitude;
	/**
	 * Package-visible so the callbacks can write the resolved name directly; setLocation clears it
	 * to "".
	 */
	String locationName;
	
	public void setLocation(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;

		// The old name is cleared first, so a name from the previous point is never shown or saved
		// for the new one; if the lookup yields nothing, it stays empty.
		locationName = "";
		
		// Listeners hear about the new coordinates at once, before any name lookup completes.
		notifyChanged();
		
		// Try to get location name by lookup
		boolean currentLocation = false;
		if (latitude == 0 && longitude == 0)
			currentLocation = true;
		
		if (currentLocation) {
			// Get current location from location provider

			if (activityRef != null && activityRef.get() != null) {
				Location location = LocationProvider.getLastKnownLocation(activityRef.get());
				
				// With no fix, the label is reset to the plain text, dropping any suffix from an
				// earlier lookup.
				if( location == null ) {
					if (viewRef != null && viewRef.get() != null) {
						TextView textView = (TextView) viewRef.get().findViewById(R.id.search_options_location_textView);
						textView.setText(currentLocationText);
					}
				}
				else {
					lookupLocationName((float) location.getLatitude(), (float) location.getLongitude());
				}
			}
			else if (viewRef != null && viewRef.get() != null) {
				TextView textView = (TextView) viewRef.get().findViewById(R.id.search_options_location_textView);
				textView.setText(currentLocationText);
			}
		}
		else {
			// The label keeps its old text until LocationNameCallback replaces it with the new
			// name.
			refreshLocationName();
		}
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

}
