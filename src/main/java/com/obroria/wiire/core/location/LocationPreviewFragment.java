package com.obroria.wiire.core.location;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.d;
import com.google.android.gms.maps.f;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.o;
import com.obroria.wiire.core.DrawableIds;

public class LocationPreviewFragment extends o {

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CameraPosition cameraPosition = null;
        if (getArguments() != null) {
            cameraPosition = (CameraPosition) getArguments().getParcelable("camera_position");
        }

        if (b() != null && cameraPosition != null) {
            b().a(com.google.android.gms.maps.b.a(cameraPosition));
            MarkerOptions marker = new MarkerOptions()
                    .a(cameraPosition.a)
                    .a(0.5f, 0.5f)
                    .a(com.google.android.gms.maps.model.b.a(DrawableIds.w_location_share_pin));

            b().a(marker);
        }
    }


    public void requestMap(final f readyCallback) {

        if (b() != null) {
            b().a(new d() {
                @Override
                public void a() {
                    b().a(readyCallback);
                }
            });
        } else {
            readyCallback.a(null);
        }
    }
}
