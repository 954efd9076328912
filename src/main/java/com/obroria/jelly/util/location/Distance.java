/*
 * Computes great-circle distances in whole kilometres on a sphere of radius 6371, either between
 * two locations or from the cached own location to a user's stored coordinates.
 */
package com.obroria.jelly.util.location;

import android.location.Location;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.User;

public class Distance {

    public static int distanceToUser(User user) {
        Location otherLocation = new Location("user");
        otherLocation.setLatitude(user.getLatitude());
        otherLocation.setLongitude(user.getLongitude());

        // we don't have a user location, return -1
        if (otherLocation.getLongitude() == 0) {
            return -1;
        }

        Location userLocation = AppServices.getFileCache().getLocation();
        return Distance.distanceBetween(userLocation, otherLocation);
    }

    public static int distanceBetween(Location a, Location b) {
        double lat1 = a.getLatitude(), lon1 = a.getLongitude();
        double lat2 = b.getLatitude(), lon2 = b.getLongitude();

		double earthRadius = 6371; //km
        double lat_rad1 = lat1 * Math.PI / 180;
		double lat_rad2 = lat2 * Math.PI / 180;
		double dif = (lon2 - lon1) * Math.PI / 180;
		// This is the spherical law of cosines: two equator points one degree apart give
		// dif≈0.01745 rad, acos(cos(dif))≈0.01745, and times 6371 that is about 111.2, which the
		// cast truncates to 111.
		return (int) (earthRadius * Math.acos(Math.sin(lat_rad1) * Math.sin
                (lat_rad2) + Math.cos(lat_rad1) * Math.cos(lat_rad2) * Math.cos(dif)));
	}
}
