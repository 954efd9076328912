// Stand-in for the Google Play Services maps API: a map that keeps its camera, markers and listeners and draws nothing.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private final List<Marker> markers = new ArrayList<Marker>();
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap(View view) {
        this.view = view;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
    }

    // nothing is drawn, so the animation ends at once
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The marker only goes into a list; unlike Play Services, nothing is drawn on the view.
     */
    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag, with no permission check, unlike Play Services, which throws
        // SecurityException when location permission is missing.
        myLocationEnabled = enabled;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        // The listener is stored but never called in this stub.
        onMyLocationChangeListener = listener;
    }

    // the map has loaded once its view is laid out; the callback runs once
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback == null) {
            return;
        }
        if (view.isLaidOut()) {
            onMapLoaded(callback);
        } else {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    onMapLoaded(callback);
                }
            });
        }
    }

    private void onMapLoaded(OnMapLoadedCallback callback) {
        if (onMapLoadedCallback == callback) {
            onMapLoadedCallback = null;
            callback.onMapLoaded();
        }
    }

    // a blank image of the map's size; null while the map has no size
    public final void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        callback.onSnapshotReady(bitmap);
    }
}
