/*
 * Lets the user pick a search location on a map-based panel and writes the pick into the app-wide
 * location search option. newInstance passes the layout and two view ids to the LocationFragment
 * base class as arguments. The base class is expected to call one of the two overrides:
 * applyCameraPosition stores the camera's target point, and resetLocation stores the (0, 0) pair
 * that LocationSearchOption reads as "use the current location".
 */
package com.obroria.jelly.searchoptions.filters;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.item.LookingForItem;
import com.obroria.jelly.plus.R;

public class LocationChooserFragment
    extends LocationFragment
{

    public static LocationChooserFragment newInstance()
    {
        LocationChooserFragment locationchooserfragment = new LocationChooserFragment();
        Bundle bundle = new Bundle();
        // The ids travel in the arguments Bundle, which the framework keeps when it re-creates the
        // fragment.
        bundle.putInt("viewResId", R.layout.search_options_location_choose_source);
        bundle.putInt("currentLocationResId", R.id.search_options_location_choose_current_location);
        bundle.putInt("userLocationResId", R.id.search_options_location_choose_user_defined_location);
        locationchooserfragment.setArguments(bundle);
        return locationchooserfragment;
    }

    @Override
    protected void applyCameraPosition(CameraPosition cameraposition)
    {
        (new LookingForItem()).onClick(getActivity());
        // The double coordinates are narrowed to float because LocationSearchOption stores floats;
        // any pair other than exactly (0, 0) then starts a name lookup there.
        AppServices.getSearchOptions().getLocationOption().setLocation((float)cameraposition.target.latitude, (float)cameraposition.target.longitude);
    }

    @Override
    protected void resetLocation()
    {
        (new LookingForItem()).onClick(getActivity());
        // Writing (0, 0) is the whole reset, since LocationSearchOption switches to
        // current-location mode on exactly that pair.
        AppServices.getSearchOptions().getLocationOption().setLocation(0.0F, 0.0F);
    }
}
