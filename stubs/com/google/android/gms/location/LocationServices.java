// Stand-in for Google Play Services (location.LocationServices): the fused location API hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {

        private final Map<LocationListener, android.location.LocationListener> registered =
                new HashMap<LocationListener, android.location.LocationListener>();

        private LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            if (manager == null)
                return null;
            Location best = null;
            // Returns the newest last known fix among enabled providers instead of a fused one. It
            // skips providers it has no permission for, where the library throws
            // SecurityException.
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime()))
                        best = location;
                } catch (SecurityException e) {
                    // no permission for this provider
                }
            }
            return best;
        }

        @Override
        public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            final LocationManager manager = manager(client);
            if (manager == null)
                return;
            // Only the priority, interval and update count are used. PRIORITY_HIGH_ACCURACY picks
            // GPS and any other priority picks the network provider, falling back to the first
            // enabled provider.
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.getProviders(true).contains(provider)) {
                if (manager.getProviders(true).isEmpty())
                    return;
                provider = manager.getProviders(true).get(0);
            }
            final int numUpdates = request.getNumUpdates();
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                private int count;

                @Override
                public void onLocationChanged(Location location) {
                    if (++count >= numUpdates)
                        removeLocationUpdates(client, listener);
                    listener.onLocationChanged(location);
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
            };
            // Without permission this gives no updates and no error, unlike the library, which
            // throws SecurityException.
            try {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener,
                        Looper.getMainLooper());
                synchronized (registered) {
                    registered.put(listener, platformListener);
                }
            } catch (SecurityException e) {
                // no permission: no updates
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener;
            synchronized (registered) {
                platformListener = registered.remove(listener);
            }
            LocationManager manager = manager(client);
            if (platformListener != null && manager != null)
                manager.removeUpdates(platformListener);
        }
    };
}
