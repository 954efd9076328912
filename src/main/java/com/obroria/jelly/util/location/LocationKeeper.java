/*
 * Keeps the device's last known location in memory and in private preferences, and refreshes it
 * through a LocationProvider whose callback feeds saveLocation. start must run before
 * saveLocation, because saveLocation writes through the preferences that start opens. Readers use
 * hasLocation or getLocation, and getLocation falls back to fixed coordinates.
 */
package com.obroria.jelly.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class LocationKeeper {

    private Location location;
    /**
     * This stays zero until the first save, so the first start always counts as stale.
     */
    private long lastUpdate;
    private SharedPreferences prefs;

    public LocationKeeper() {}

    public void start(Context context) {
        prefs = context.getSharedPreferences("locationKeeper", Context.MODE_PRIVATE);
        if (isStale()) {
            // A saved fix is restored only when both stored coordinates are nonzero, which gives
            // an interim value while a new one is requested.
            if (prefs.getFloat("lat", 0) != 0 &&
                prefs.getFloat("lon", 0) != 0) {
                location = new Location("saved");
                location.setLatitude(prefs.getFloat("lat", 0));
                location.setLongitude(prefs.getFloat("lon", 0));
            }
            new LocationProvider(context, new LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    saveLocation(location);
                }
            });
        }
    }

    public void saveLocation(Location location) {
        if (location != null) {
            this.location = location;
            lastUpdate = System.currentTimeMillis();

            SharedPreferences.Editor editor = prefs.edit();
            // Coordinates are stored as floats, so a restored value has only float precision.
            editor.putFloat("lat", (float) location.getLatitude());
            editor.putFloat("lon", (float) location.getLongitude());
            editor.apply();
        }
    }

    private boolean isStale() {
        long old = System.currentTimeMillis() - lastUpdate;
        // Integer division: 45 minutes is 2,700,000 ms, giving 45 > 30, so it is stale; 30 minutes
        // 59 seconds gives 30, so it is not stale.
        long minutes = old / 1000 / 60;
        return this.location == null || minutes > 30;
    }

    public boolean hasLocation() {
        if (this.location != null) {
            return true;
        }
        return false;
    }

    public Location getLocation() {
        if (this.location != null) {
            return this.location;
        }

        // make up a location
        Location loctaion = new Location("mock");
        loctaion.setLatitude(19.433347);
        loctaion.setLongitude(-99.132938);
        return loctaion;
    }
}
