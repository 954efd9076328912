/*
 * Delivers locations to a callback: at once with the newest last-known fix across enabled
 * providers, if there is one, and then once more from a single fresh update. The update is
 * requested from the first enabled provider that accepts it, with results arriving on the main
 * looper, and listening stops after the first fix.
 */
package com.obroria.jelly.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationProvider implements LocationListener {

    private final LocationManager manager;
    private final LocationCallback callback;

    public LocationProvider(Context context, LocationCallback callback) {
        this.callback = callback;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The callback may run during construction, before the new instance is returned to the
        // caller.
        Location last = getLastKnownLocation(context);
        if (last != null) {
            callback.onLocation(last);
        }
        requestUpdate();
    }

    private void requestUpdate() {
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            try {
                // Returns after the first provider that accepts the request, so only one single
                // update is pending.
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                return;
            } catch (SecurityException e) {
                // try the next provider
            } catch (IllegalArgumentException e) {
                // try the next provider
            }
        }
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp, e.g. a 5-minute-old fix wins over a
                // 1-hour-old one from another provider.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (manager != null) {
            // Listening stops before the fix is handed on, so each instance delivers one fresh
            // fix.
            manager.removeUpdates(this);
        }
        callback.onLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
