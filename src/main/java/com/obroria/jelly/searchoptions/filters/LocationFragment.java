/*
 * Panel offering two location sources for the search. The current-location choice resets the
 * search location to 0, 0. The user-defined choice opens a map screen for a result. A returned
 * place is held in cameraPosition by onActivityResult and applied in the next onResume, which
 * closes the panel, runs LookingForItem's onClick and sets the location option from the camera
 * target. The layout and both button ids come from the arguments. The panel container starts
 * invisible and fades in and out over 300 ms.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.item.LookingForItem;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.blur.BlurFragment;

public class LocationFragment extends BlurFragment {

    /**
     * Set from the activity when it implements LocationCallback, otherwise null; cleared on
     * detach.
     */
    protected LocationCallback listener;
    private CameraPosition cameraPosition;
    private int viewLayoutId = R.layout.search_options_location_choose_source;
    private int currentLocationId = R.id.search_options_location_choose_current_location;
    private int userLocationId = R.id.search_options_location_choose_user_defined_location;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LocationCallback) activity;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null here; each missing key falls back to the default layout or
        // id.
        viewLayoutId = getArguments().getInt("viewResId", R.layout.search_options_location_choose_source);
        currentLocationId = getArguments().getInt("currentLocationResId", R.id.search_options_location_choose_current_location);
        userLocationId = getArguments().getInt("userLocationResId", R.id.search_options_location_choose_user_defined_location);

        return inflater.inflate(viewLayoutId, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        root.findViewById(R.id.panel_container).setAlpha(0);

        View currentLocation = root.findViewById(currentLocationId);
        currentLocation.setOnClickListener(new CurrentLocationClickListener(this, currentLocation));

        View userDefinedLocation = root.findViewById(userLocationId);
        userDefinedLocation.setOnClickListener(new UserLocationClickListener(this, userDefinedLocation));
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pick is applied once the fragment is resumed rather than in onActivityResult.
        // Clearing the field stops it being reapplied on later resumes.
        if (cameraPosition != null) {
            closePanel();
            applyCameraPosition(cameraPosition);
            cameraPosition = null;
        }
    }

    protected void applyCameraPosition(CameraPosition sp) {
        new LookingForItem().onClick(getActivity());
        AppServices.getSearchOptions().getLocationOption().setLocation((float) sp.target.latitude, (float) sp.target.longitude);
    }

    protected void resetLocation() {
        new LookingForItem().onClick(getActivity());
        AppServices.getSearchOptions().getLocationOption().setLocation(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code matches the one LocationShareRunnable starts the map screen with; a
        // cancelled result leaves cameraPosition null.
        if (requestCode == 0xDD01) {
            if (resultCode == Activity.RESULT_OK) {
                cameraPosition = (CameraPosition) data.getExtras().get("camera_position");
            }
        }
    }

    @Override
    protected int hidePanel() {
        // Without a view there is nothing to fade, so the returned delay is 0.
        int delay = 0;
        if (getView() != null) {
            delay = 300;
            getView().findViewById(R.id.panel_container).animate().alpha(0).setDuration(delay);
        }
        return delay;
    }

    @Override
    protected int getShowDelay() {
        return 0;
    }

    @Override
    protected int showPanel() {
        int delay = 300;
        getView().findViewById(R.id.panel_container).animate().alpha(1).setDuration(delay);
        return delay;
    }
}
