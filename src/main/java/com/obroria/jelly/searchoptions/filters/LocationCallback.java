/*
 * Callback for a chosen location, given as float latitude and longitude.
 */
package com.obroria.jelly.searchoptions.filters;

public interface LocationCallback {
    void onLocationSelected(float latitude, float longitude);
}
