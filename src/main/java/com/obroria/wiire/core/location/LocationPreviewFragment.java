/*
 * Shows a map at a camera position passed in the fragment arguments, with a pin on its target, and
 * can hand back a bitmap snapshot of the map after it has loaded. The view setup runs first, and
 * requestMap can be called after that to capture the map.
 */
package com.obroria.wiire.core.location;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obroria.wiire.core.DrawableIds;

public class LocationPreviewFragment extends SupportMapFragment {

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, or without a "camera_position" entry, the map stays at its default
        // view and gets no pin.
        CameraPosition cameraPosition = null;
        if (getArguments() != null) {
            cameraPosition = (CameraPosition) getArguments().getParcelable("camera_position");
        }

        if (getMap() != null && cameraPosition != null) {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Anchor 0.5, 0.5 puts the centre of the icon, not its bottom edge, on the target
            // coordinate.
            MarkerOptions marker = new MarkerOptions()
                    .position(cameraPosition.target)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(DrawableIds.w_location_share_pin));

            getMap().addMarker(marker);
        }
    }


    /**
     * The snapshot waits until the map reports it has loaded. When no map exists, the callback
     * gets null at once, so callers must accept a null bitmap.
     */
    public void requestMap(final SnapshotReadyCallback readyCallback) {

        if (getMap() != null) {
            getMap().setOnMapLoadedCallback(new OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    getMap().snapshot(readyCallback);
                }
            });
        } else {
            readyCallback.onSnapshotReady(null);
        }
    }
}
