/*
 * Screen for picking a location on a map and returning it to the caller. Intent extras set the
 * title, share icon, start coordinates and zoom, with the zoom defaulting to 16. The map fragment
 * reads the coordinates back through getLat and getLon. Choosing the share menu item returns the
 * fragment's current CameraPosition as the camera_position extra with RESULT_OK. The home button
 * returns RESULT_CANCELED.
 */
package com.obroria.wiire.core.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.ViewIds;

public class LocationShareActivity extends AppCompatActivity {

    private float lat, lon;

    private int zoomLevel;
    private int titleId = StringIds.w_location_share_title;
    private int shareIconId = DrawableIds.w_send_ico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure to initialize the maps library is ignored and the screen carries on.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleId = extras.getInt("titleId", titleId);
            shareIconId = extras.getInt("shareIconId", shareIconId);
            // Coordinates default to 0, which the map fragment treats as no start point given.
            lat = extras.getFloat("lat", 0);
            lon = extras.getFloat("lon", 0);
            zoomLevel = extras.getInt("zoomLevel",16);
        } else {
            zoomLevel = 16;
        }
        setContentView(LayoutIds.w_location);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleId);

        LocationShareMapFragment fragment = (LocationShareMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
        // The fragment with id ViewIds.map must be in the layout set above. If it has no location
        // yet, it ignores this level and uses 6.
        fragment.setZoomLevel(zoomLevel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem = menu.add(Menu.NONE, ViewIds.w_location_share_share, Menu.NONE, getString(StringIds.w_location_share_share)).setIcon(shareIconId);
        MenuItemCompat.setShowAsAction(shareItem, 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (item.getItemId() == ViewIds.w_location_share_share) {
            final LocationShareMapFragment fragment = (LocationShareMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
            CameraPosition cameraPosition = fragment.getCameraPosition();
            // With no map available the item does nothing and the screen stays open.
            if (cameraPosition != null) {
                Intent intent = new Intent();
                intent.putExtra("camera_position", cameraPosition);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read by LocationShareMapFragment when its view is created.
     */
    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }
}
