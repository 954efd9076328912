/*
 * Handles the result of a location-picking screen for a JellyBaseActivity. On an OK result (-1,
 * Android's RESULT_OK) it shows an updating message and saves the picked map centre through the
 * file cache. It then always rechecks user status with the activity's pending callback.
 */
package com.obroria.jelly;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.UserStatusChecker;

class AClosure implements Runnable {
    final JellyBaseActivity activity;
    final int resultCode;
    final Intent data;

    AClosure(JellyBaseActivity activity, int resultCode, Intent data) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.resultCode == -1) {
            this.activity.navigator.showLoading(R.string.updating_location);
            // On an OK result the extras must hold a CameraPosition, whose target latitude and
            // longitude become a Location with provider "custom".
            CameraPosition position = (CameraPosition) this.data.getExtras().get("camera_position");
            Location location = new Location("custom");
            location.setLongitude(position.target.longitude);
            location.setLatitude(position.target.latitude);
            AppServices.getFileCache().saveLocation(location);
        }
        new UserStatusChecker(this.activity).checkStatus(false, this.activity.pendingCallback);
    }
}
