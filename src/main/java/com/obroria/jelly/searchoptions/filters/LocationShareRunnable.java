/*
 * Delayed action for the user-defined location choice. It opens LocationShareActivity with a
 * title, an ok icon, the current search coordinates and zoom 11. The activity is started for a
 * result from the fragment, so LocationFragment.onActivityResult receives the chosen camera
 * position.
 */
package com.obroria.jelly.searchoptions.filters;

import android.content.Intent;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.location.LocationShareActivity;

class LocationShareRunnable implements Runnable {

    final UserLocationClickListener owner;

    LocationShareRunnable(UserLocationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent i = new Intent(owner.owner.getActivity(), LocationShareActivity.class);
        i.putExtra("titleId", R.string.select_location);
        i.putExtra("shareIconId", R.drawable.ok_check);
        i.putExtra("lat", AppServices.getSearchOptions().getLocationOption().getLatitude());
        i.putExtra("lon", AppServices.getSearchOptions().getLocationOption().getLongitude());
        i.putExtra("zoomLevel", 11);
        owner.owner.startActivityForResult(i, 0xDD01);
    }
}
