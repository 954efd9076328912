/*
 * Callback that receives a Location; LocationKeeper's implementation saves each one it is given.
 */
package com.obroria.jelly.util.location;

import android.location.Location;

public interface LocationCallback {
    public void onLocation(Location location);
}
