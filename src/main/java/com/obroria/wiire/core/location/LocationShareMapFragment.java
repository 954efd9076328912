/*
 * Map fragment that positions the camera for LocationShareActivity and centers a pin in the
 * activity's map overlay. When its view is created, it settles the zoom level. It then either
 * jumps to the activity's start coordinates or, when both are 0, falls back to the last known
 * device location and the first live location fix. Camera moves go through moveCamera, which
 * records the location so a later setZoomLevel can re-center on it. getCameraPosition exposes the
 * final view to the activity.
 */
package com.obroria.wiire.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.ViewIds;
import com.obroria.wiire.core.Wiire;

public class LocationShareMapFragment extends SupportMapFragment {

    private Location lastLocation;
    private int zoomLevel;
    /**
     * Makes only the first location change move the camera; later fixes do not move it again.
     */
    boolean locationSent = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Zero means no level was set yet, for example by setZoomLevel. In that case a zoomLevel
        // argument is used, or else 16.
        if (zoomLevel == 0) {
            if (getArguments() != null && getArguments().containsKey("zoomLevel")) {
                zoomLevel = getArguments().getInt("zoomLevel");
            } else {
                zoomLevel = 16;
            }
        }

        // Posted rather than run inline. The pin is added, centered, to the activity's
        // ViewIds.map_overlay frame, and only when a map exists.
        Wiire.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getMap() != null) {
                    FrameLayout overlay = (FrameLayout) getActivity().findViewById(ViewIds.map_overlay);
                    ImageView pin = new ImageView(getActivity());
                    pin.setImageResource(DrawableIds.w_location_share_pin);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    overlay.addView(pin, layoutParams);
                }
            }
        });

        if (getMap() != null) {
            float lat = 0, lon = 0;

            if (getActivity() instanceof LocationShareActivity) {
                lat = ((LocationShareActivity) getActivity()).getLat();
                lon = ((LocationShareActivity) getActivity()).getLon();
            }

            // Both coordinates at 0 are read as no start point, so the view goes to the last known
            // location and then to the first live fix. Otherwise the camera jumps to the given
            // point without animation.
            if (lat == 0 && lon == 0) {
                loadLastKnownLocation();
                requestLocationUpdates();
            } else {
                getMap().setMyLocationEnabled(true);
                Location loc = new Location("startLocationProvider");
                loc.setLatitude(lat);
                loc.setLongitude(lon);
                moveCamera(loc, false);
            }
        }
    }

    public void setZoomLevel(int zoomLevel) {
        if (lastLocation == null) {
            // Without a recorded location, the requested level is replaced by 6 and the camera
            // animates to fixed fallback coordinates.
            this.zoomLevel = 6;
            Location l = new Location("mock");
            l.setLatitude(19.433347);
            l.setLongitude(-99.132938);
            moveCamera(l, true);
        } else {
            this.zoomLevel = zoomLevel;
            moveCamera(lastLocation, true);
        }
    }

    private void loadLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, then the network provider. If both are empty, it falls back the same
        // way setZoomLevel does.
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc == null)
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (loc != null) {
            moveCamera(loc, false);
        } else {
            zoomLevel = 6;
            Location l = new Location("mock");
            l.setLatitude(19.433347);
            l.setLongitude(-99.132938);
            moveCamera(l, true);
        }
    }

    private void requestLocationUpdates() {
        getMap().setMyLocationEnabled(true);
        getMap().setOnMyLocationChangeListener(new OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (!locationSent) {
                    locationSent = true;
                    if (location != null)
                        moveCamera(location, true);
                }
            }
        });
    }

    /**
     * lastLocation is recorded before the update, so it is kept even when the map is not ready and
     * the update throws. developingTest true animates the move; false jumps straight there.
     */
    final void moveCamera(Location loc, boolean developingTest) {
        lastLocation = loc;
        try {
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoomLevel);
            if (developingTest)
                getMap().animateCamera(update);
            else
                getMap().moveCamera(update);
        } catch (Exception e) {
            // Google map might be not ready
        }
    }

    public CameraPosition getCameraPosition() {
        // Null until the map is available.
        return getMap() == null ? null : getMap().getCameraPosition();
    }
}
